/*
 * Outcome codes for responses: success, failure, or an exception.
 */
package com.quatalix.edp.kafka.utils;

public enum ResponseStatus {
    /**
     * Success
     */
    SUCCESS,
    /**
     * Fail
     */
    FAIL,
    /**
     * Exception
     */
    EXCEPTION
}
