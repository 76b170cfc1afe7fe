package com.quatalix.edp.notebook.exception;

/**
 * The Class IinvalidImportFileFormatException.
 */
public class IinvalidImportFileFormatException extends NotebookParseException {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new invalid import file format exception.
     */
    public IinvalidImportFileFormatException() {
        super();
    }

    /**
     * Instantiates a new invalid import file format exception.
     *
     * @param inputCode the input code
     */
    public IinvalidImportFileFormatException(String inputCode) {
        // The input is appended exactly as given, with no quoting or trimming. A null inputCode
        // therefore appears as the text null in the message.
        super("Invalid imprtFile format :" + inputCode);
    }

    /**
     * Instantiates a new invalid import file format exception.
     *
     * @param cause the cause
     */
    public IinvalidImportFileFormatException(Throwable cause) {
        super(cause);
    }

}
