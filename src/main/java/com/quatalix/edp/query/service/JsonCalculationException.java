package com.quatalix.edp.query.service;

/**
 * The type Json calculation exception.
 */
public class JsonCalculationException extends Exception {
    /**
     * Instantiates a new Json calculation exception.
     */
    public JsonCalculationException() {
    }
    /**
     * Instantiates a new Json calculation exception.
     *
     * @param message the message
     */
    public JsonCalculationException(String message) {
        super(message);
    }
    /**
     * Instantiates a new Json calculation exception.
     *
     * @param message the message
     * @param cause   the cause
     */
    public JsonCalculationException(String message, Throwable cause) {
        super(message, cause);
    }
    /**
     * Instantiates a new Json calculation exception.
     *
     * @param cause the cause
     */
    public JsonCalculationException(Throwable cause) {
        // When cause is non-null, the message becomes cause.toString(), as in
        // Throwable(Throwable).
        super(cause);
    }
    /**
     * Instantiates a new Json calculation exception.
     *
     * @param message            the message
     * @param cause              the cause
     * @param enableSuppression  the enable suppression
     * @param writableStackTrace the writable stack trace
     */
    public JsonCalculationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        // enableSuppression false discards suppressed exceptions. writableStackTrace false skips
        // filling in the stack trace.
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
