/*
 * A checked exception holding a message and, through the second constructor, the underlying cause,
 * so callers must catch or declare it.
 */
package com.quatalix.edp.profile.exception;

/**
 * Checked parent of the profiler's own failures.
 */
public class ApplicationException extends Exception {
    private static final long serialVersionUID = 1L;

    public ApplicationException(String message) {
        super(message);
    }

    public ApplicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
