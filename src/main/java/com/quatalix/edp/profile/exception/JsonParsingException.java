/*
 * Wraps a parsing failure, keeping the offending input line in the message and the cause.
 */
package com.quatalix.edp.profile.exception;

public class JsonParsingException extends ApplicationException {
    private static final long serialVersionUID = 1L;
    public JsonParsingException(String line, Throwable cause) {
        super("Error parsing line "+line, cause);
    }


}
