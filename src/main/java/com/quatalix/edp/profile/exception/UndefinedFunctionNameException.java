package com.quatalix.edp.profile.exception;

/**
 * Exception thrown when a function name is not valid
 */
public class UndefinedFunctionNameException extends ProfilingAppException{
    private static final long serialVersionUID = 855416975684419221L;

    /**
     * The rejected name is quoted in the message so it can be told apart from blanks.
     */
    public UndefinedFunctionNameException(String functionName) {
        super("Function name '" + functionName + "' is undefined for profiling!");
    }
}
