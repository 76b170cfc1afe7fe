/*
 * Read-only access to the H2O host, note path template and notebook version settings.
 */
package com.quatalix.edp.notebook.h2o.properties;

public interface H2OProperties {

    String getH2OHost();

    String getNotePath();

    String getVersion();
}
