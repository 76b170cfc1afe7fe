/*
 * Three outcomes a response can report: success, failure or exception.
 */
package com.quatalix.edp.kafka.sasl.utils;

public enum ResponseStatus {
    SUCCESS, FAIL, EXCEPTION;
}
