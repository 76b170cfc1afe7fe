/*
 * Checked exception for an unrecognised profiling type name, quoted in its message.
 */
package com.quatalix.edp.profile.exception;

public class UndefinedProfilingType extends ProfilingAppException {
    private static final long serialVersionUID = 7802323739629308526L;

    public UndefinedProfilingType(String undefinedType) {
        super("Undefined profiling type '"+undefinedType+"'");
    }
}
