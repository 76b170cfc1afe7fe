/*
 * Declares the getters that supply the scheme, host, port and paths used to build Jupyter HTTP and
 * websocket URLs.
 */
package com.quatalix.edp.notebook.jupyter.properties;

public interface JupyterProperties {

    String getJupyterHttpSchema();

    String getJupyterWsSchema();

    String getJupyterHost();

    Integer getJupyterPort();

    String getJupyterNotePath();

    String getJupyterKernelPath();

    String getJupyterKernelWsPath();

}
