package com.quatalix.edp.notebook.exception;

/**
 * Thrown when the code of a panel or the answer of a notebook server cannot be parsed.
 */
public class NotebookParseException extends NotebookException {

    private static final long serialVersionUID = 1L;

    public NotebookParseException() {
        super();
    }

    public NotebookParseException(String message) {
        super(message);
    }

    public NotebookParseException(Throwable cause) {
        super(cause);
    }

    public NotebookParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
