/*
 * Reads Jupyter connection settings from the Spring Environment, with application.properties from
 * the classpath added as a property source, and exposes them through JupyterProperties under the
 * bean name jupyterProperties. Every getter looks its key up again on each call, so nothing is
 * cached. A key that is absent makes the call throw instead of returning null.
 */
package com.quatalix.edp.notebook.jupyter.properties.impl;

import com.quatalix.edp.notebook.jupyter.properties.JupyterProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component("jupyterProperties")
@Configuration
@PropertySource("classpath:application.properties")
public class JupyterPropertiesImpl implements JupyterProperties {

    /**
     * These keys must match application.properties; renaming one here without changing the file
     * makes the matching getter throw when it is called.
     */
    private static final String JUPYTER_HOST_PROPERTY_NAME = "jupyter.host";
    private static final String JUPYTER_PORT_PROPERTY_NAME = "jupyter.port";
    private static final String JUPYTER_HTTP_SCHEMA_PROPERTY_NAME = "jupyter.http.schema";
    private static final String JUPYTER_WS_SCHEMA_PROPERTY_NAME = "jupyter.ws.schema";
    private static final String JUPYTER_NOTE_PATH_PROPERTY_NAME = "jupyter.note.path";
    private static final String JUPYTER_KERNEL_PATH_PROPERTY_NAME = "jupyter.kernel.path";
    private static final String JUPYTER_KERNEL_WS_PATH_PROPERTY_NAME = "jupyter.kernel.ws.path";
    /**
     * Injected by Spring after construction; calling a getter on an instance not built by the
     * container would throw NullPointerException.
     */
    @Autowired
    private Environment environment;

    @Override
    public String getJupyterHttpSchema() {
        return environment.getRequiredProperty(JUPYTER_HTTP_SCHEMA_PROPERTY_NAME);
    }

    @Override
    public String getJupyterWsSchema() {
        return environment.getRequiredProperty(JUPYTER_WS_SCHEMA_PROPERTY_NAME);
    }

    @Override
    public String getJupyterHost() {
        return environment.getRequiredProperty(JUPYTER_HOST_PROPERTY_NAME);
    }

    @Override
    public Integer getJupyterPort() {
        // The Environment converts the value to Integer; a value that is not a whole number fails
        // the conversion and throws rather than falling back to a default.
        return environment.getRequiredProperty(JUPYTER_PORT_PROPERTY_NAME, Integer.class);
    }

    @Override
    public String getJupyterNotePath() {
        return environment.getRequiredProperty(JUPYTER_NOTE_PATH_PROPERTY_NAME);
    }

    @Override
    public String getJupyterKernelPath() {
        return environment.getRequiredProperty(JUPYTER_KERNEL_PATH_PROPERTY_NAME);
    }

    @Override
    public String getJupyterKernelWsPath() {
        return environment.getRequiredProperty(JUPYTER_KERNEL_WS_PATH_PROPERTY_NAME);
    }
}
