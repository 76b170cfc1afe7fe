/*
 * The outcome kinds a ResponseWrapper carries: success, failure, or an exception.
 */
package com.quatalix.edp.common.model;

public enum ResponseStatus {
	SUCCESS, FAIL, EXCEPTION
}
