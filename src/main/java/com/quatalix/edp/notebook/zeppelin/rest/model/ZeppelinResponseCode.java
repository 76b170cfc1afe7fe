/*
 * Outcome codes that a Zeppelin response body can carry.
 */
package com.quatalix.edp.notebook.zeppelin.rest.model;

public enum ZeppelinResponseCode {

    ERROR, SUCCESS
}
