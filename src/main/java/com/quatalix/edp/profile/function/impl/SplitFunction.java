/*
 * Splits a record value by a regular expression stored under "splitPattern" and keeps only the
 * first piece. Both overrides fetch the value through getRelateProfileFieldValue and the pattern
 * with getFieldValue before calling the public two-string overload.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

public class SplitFunction extends AbstractFunction {

    private final static String FIELD_NAME_SPLIT_PATTERN = "splitPattern";

    public SplitFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, String[] record) throws ParseException {
        String argument = getRelateProfileFieldValue(fieldProfiles, record);
        String regex = getFieldValue(FIELD_NAME_SPLIT_PATTERN);

        return doExecute(argument, regex);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, Map<String, Object> newRecord) throws ParseException {
        String argument = getRelateProfileFieldValue(fieldProfiles, newRecord);
        String regex = getFieldValue(FIELD_NAME_SPLIT_PATTERN);

        return doExecute(argument, regex);
    }

    /**
     * String.split drops trailing empty pieces: "a,b" on "," gives "a" and ",a" gives "". A lone
     * "," yields no pieces at all, so null is returned, as it is when either input is missing.
     */
    public String doExecute(String argument, String regex) {
        if (argument != null && regex != null) {
            String[] values = argument.split(regex);
            if (values.length > 0) {
                return values[0];
            }
        }

        return null;
    }

}
