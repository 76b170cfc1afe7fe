/*
 * Status values a Zeppelin response reports through AbstractZeppelinResponse.
 */
package com.quatalix.edp.notebook.zeppelin.rest.model;

public enum ZeppelinResponseStatus {

    OK, INTERNAL_SERVER_ERROR, CREATED
}
