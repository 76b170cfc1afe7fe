package com.quatalix.edp.notebook.exception;

/**
 * The Class UndefinedInterpreterTypeException.
 */
public class UndefinedInterpreterTypeException extends NotebookException {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new undefined interpreter type exception.
     *
     * @param type the type
     */
    public UndefinedInterpreterTypeException(String type) {
        // The type is concatenated unchanged, so a null type reads as null in the message.
        super("Undefined inetrepreter of type " + type);
    }

}
