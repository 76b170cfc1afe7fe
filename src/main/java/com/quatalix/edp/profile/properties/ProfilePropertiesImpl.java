/*
 * Resolves configuration keys, such as the REST URL names in ProfileProperties, against the Spring
 * Environment, into which @PropertySource loads application.properties from the classpath.
 */
package com.quatalix.edp.profile.properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Impl of Profile properties.
 */
@Component("profileProperties")
@Configuration
@PropertySource("classpath:application.properties")
public class ProfilePropertiesImpl implements ProfileProperties {

    @Autowired
    private Environment environment;

    @Override
    public String getProperty(final String propertyName) {
        // Spring's Environment returns null for a key that no property source defines.
        return environment.getProperty(propertyName);
    }
}
