/*
 * Outcome flag placed in each wrapped response; the controller sets SUCCESS or FAIL.
 */
package com.quatalix.edp.kconnect.utils;

public enum ResponseStatus {
	SUCCESS, FAIL, EXCEPTION;
}
