/*
 * Checked base exception for profiling errors; each constructor passes its message, cause or both
 * straight to Exception.
 */
package com.quatalix.edp.profile.exception;

public class ProfilingAppException extends Exception{
    private static final long serialVersionUID = 1L;
    public ProfilingAppException(String message) {
        super(message);
    }

    public ProfilingAppException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProfilingAppException(Throwable cause) {
        super(cause);
    }
}
