/*
 * Three status values that keep an ordinary failure apart from an exceptional one.
 */
package com.quatalix.edp.api.bot.util;

public enum ResponseStatus {
    SUCCESS,
    FAIL,
    EXCEPTION
}
