/*
 * Marker type for objects sent as Zeppelin request bodies; it declares no methods.
 */
package com.quatalix.edp.notebook.zeppelin.rest.model;

public interface ZeppelinRestRequest {

    ;
}
