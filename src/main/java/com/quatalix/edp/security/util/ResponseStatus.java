/*
 * Three plain outcome constants: SUCCESS, FAIL and EXCEPTION.
 */
package com.quatalix.edp.security.util;

public enum ResponseStatus {
    SUCCESS, FAIL, EXCEPTION
}
