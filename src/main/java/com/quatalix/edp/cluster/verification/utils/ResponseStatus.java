/*
 * Outcome kinds that a ResponseWrapper reports in its status field.
 */
package com.quatalix.edp.cluster.verification.utils;

public enum ResponseStatus {
	SUCCESS, FAIL, EXCEPTION
}
