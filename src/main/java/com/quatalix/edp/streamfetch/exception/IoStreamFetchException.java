/*
 * Checked StreamFetchException that only wraps a cause, the failure type declared by the fetch and
 * upload methods.
 */
package com.quatalix.edp.streamfetch.exception;

public class IoStreamFetchException extends StreamFetchException {

    private static final long serialVersionUID = 1L;

    public IoStreamFetchException(Throwable cause) {
        super(cause);
    }
}
