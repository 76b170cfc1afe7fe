/*
 * Reports an unrecognised profiling source type name, quoting the rejected value in its message.
 */
package com.quatalix.edp.profile.exception;

public class UndefinedProfilingSourceType extends ApplicationException {
    private static final long serialVersionUID = 7802323739629308526L;

    public UndefinedProfilingSourceType(String undefinedType) {
        super("Undefined profiling type '"+undefinedType+"'");
    }
}
