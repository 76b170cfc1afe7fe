package com.quatalix.edp.query.service;

/**
 * The type Json to query exception.
 */
public class JsonToQueryException extends Exception {
    /**
     * Instantiates a new Json to query exception.
     */
    public JsonToQueryException() {
    }
    /**
     * Instantiates a new Json to query exception.
     *
     * @param message the message
     */
    public JsonToQueryException(String message) {
        super(message);
    }
    /**
     * Instantiates a new Json to query exception.
     *
     * @param message the message
     * @param cause   the cause
     */
    public JsonToQueryException(String message, Throwable cause) {
        super(message, cause);
    }
    /**
     * Instantiates a new Json to query exception.
     *
     * @param cause the cause
     */
    public JsonToQueryException(Throwable cause) {
        // When cause is non-null, the message becomes cause.toString(), as in
        // Throwable(Throwable).
        super(cause);
    }
    /**
     * Instantiates a new Json to query exception.
     *
     * @param message            the message
     * @param cause              the cause
     * @param enableSuppression  the enable suppression
     * @param writableStackTrace the writable stack trace
     */
    public JsonToQueryException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        // enableSuppression false discards suppressed exceptions. writableStackTrace false leaves
        // the stack trace unfilled.
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
