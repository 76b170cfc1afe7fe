/*
 * Reports an unrecognised profiling format name, quoting the rejected value in its message.
 */
package com.quatalix.edp.profile.exception;

public class UndefinedProfilingFormatType extends ApplicationException {
    private static final long serialVersionUID = 7802323739629308526L;

    public UndefinedProfilingFormatType(String undefinedType) {
        super("Undefined profiling type '"+undefinedType+"'");
    }
}
