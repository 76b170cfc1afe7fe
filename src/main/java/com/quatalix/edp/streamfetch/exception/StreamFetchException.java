/*
 * Checked base exception for stream fetching whose constructors mirror those of Exception.
 * Subclasses can pass a message, a cause or both, and the protected one also sets suppression and
 * stack-trace writability.
 */
package com.quatalix.edp.streamfetch.exception;

public class StreamFetchException extends Exception {

    private static final long serialVersionUID = 1L;

    public StreamFetchException() {
        super();
    }

    public StreamFetchException(String message) {
        super(message);
    }

    public StreamFetchException(String message, Throwable cause) {
        super(message, cause);
    }

    public StreamFetchException(Throwable cause) {
        super(cause);
    }

    protected StreamFetchException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
