/*
 * Lists the function names the profiler supports and turns a text name into a constant.
 */
package com.quatalix.edp.profile.function;

import com.quatalix.edp.profile.exception.UndefinedFunctionNameException;

/**
 * List of supported function names
 */
public enum FunctionName {

    TRIM,
    DEFAULT,
    DATEFORMAT,
    YEAR,
    MONTH,
    WEEK,
    DAY,
    DATEDIFF,
    CONCAT,
    COS,
    TAN,
    SINE,
    FLOOR,
    ABS,
    LOWER,
    UPPER,
    ASCII,
    CURRENTDAY,
    CURRENTTIME,
    TIMEZONE,
    SUM,
    AVG,
    STARTSTR,
    ENDSTR,
    PRESENTSTR,
    POW,
    SQRT,
    SPLIT,
    ROUND,
    LTRIM,
    RTRIM,
    REPLACE,
    REGEXMATCH,
    REGEXGET,
    LOG,
    LENGTH,
    NULLCHECK,
    CHAR;

    /**
     * The match ignores case, so "trim" or "Trim" gives TRIM. An unknown name, or null (which
     * equalsIgnoreCase never matches), throws UndefinedFunctionNameException.
     */
    public static FunctionName getByName(String name) throws UndefinedFunctionNameException {
        for (FunctionName functionType : values()) {
            if (functionType.name().equalsIgnoreCase(name)) {
                return functionType;
            }
        }

        throw new UndefinedFunctionNameException(name);
    }
}
