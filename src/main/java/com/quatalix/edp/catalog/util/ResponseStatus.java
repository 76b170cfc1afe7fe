package com.quatalix.edp.catalog.util;

/**
 * Outcome carried in a catalog ResponseWrapper.
 */
public enum ResponseStatus {
	SUCCESS, FAIL, EXCEPTION
}
