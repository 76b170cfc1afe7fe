package com.quatalix.edp.notebook.exception;

/**
 * The Class NotebookException.
 */
public class NotebookException extends Exception {

    /**
     * Checked base exception thrown by every NotebookApi method, so callers must handle or declare
     * it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new notebook exception.
     */
    public NotebookException() {
        super();
    }

    /**
     * Instantiates a new notebook exception.
     *
     * @param message the message
     */
    public NotebookException(String message) {
        super(message);
    }

    /**
     * Instantiates a new notebook exception.
     *
     * @param cause the cause
     */
    public NotebookException(Throwable cause) {
        // With only a cause, the message becomes cause.toString(), or null when the cause is null.
        super(cause);
    }

    /**
     * Instantiates a new notebook exception.
     *
     * @param message the message
     * @param cause the cause
     */
    public NotebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
