/*
 * Supplies the H2O settings from the Spring Environment, with application.properties on the
 * classpath registered as a property source. Each getter looks up its key on every call, so
 * changed environment values are seen without caching here.
 */
package com.quatalix.edp.notebook.h2o.properties.impl;

import com.quatalix.edp.notebook.h2o.properties.H2OProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component("h2oProperties")
@Configuration
@PropertySource("classpath:application.properties")
public class H2OPropertiesImpl implements H2OProperties {

    private static final String H2O_HOST_PROPERTY_NAME = "h2o.host";
    private static final String H2O_NOTE_PATH_PROPERTY_NAME = "h2o.note.path";
    private static final String H2O_VERSION_PROPERTY_NAME = "h2o.version";

    @Autowired
    private Environment environment;

    @Override
    public String getH2OHost() {
        // getRequiredProperty throws IllegalStateException when the key is absent rather than
        // returning null, so a missing setting fails the first call that needs it.
        return environment.getRequiredProperty(H2O_HOST_PROPERTY_NAME);
    }

    @Override
    public String getNotePath() {
        return environment.getRequiredProperty(H2O_NOTE_PATH_PROPERTY_NAME);
    }

    @Override
    public String getVersion() {
        return environment.getRequiredProperty(H2O_VERSION_PROPERTY_NAME);
    }
}
