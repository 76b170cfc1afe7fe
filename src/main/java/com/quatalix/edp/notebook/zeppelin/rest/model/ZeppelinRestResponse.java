/*
 * Marker type for Zeppelin response objects; it declares no methods.
 */
package com.quatalix.edp.notebook.zeppelin.rest.model;

public interface ZeppelinRestResponse {
    ;
}
