/*
 * Three outcome values a response can report: success, fail or exception.
 */
package com.quatalix.edp.schemareg.utils;

public enum ResponseStatus {
    SUCCESS,
    FAIL,
    EXCEPTION;

}
