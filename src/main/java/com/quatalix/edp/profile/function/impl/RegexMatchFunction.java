/*
 * Tests a record value against a regular expression stored under the "regex" key. Both overrides
 * fetch the value through getRelateProfileFieldValue and the pattern with getFieldValue, then call
 * the two-string overload.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

public class RegexMatchFunction extends AbstractFunction {

    private static final String FIELD_NAME_REGEX = "regex";

    public RegexMatchFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, String[] record) throws ParseException {
        String strArgument = getRelateProfileFieldValue(fieldProfiles, record);
        String regex = getFieldValue(FIELD_NAME_REGEX);
        return doExecute(strArgument, regex);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, Map<String, Object> newRecord) throws ParseException {
        String strArgument = getRelateProfileFieldValue(fieldProfiles, newRecord);
        String regex = getFieldValue(FIELD_NAME_REGEX);
        return doExecute(strArgument, regex);
    }

    /**
     * String.matches needs the whole text to fit, so "abc" against "b" gives "false" and against
     * ".*b.*" gives "true". Returns null if either input is missing; a malformed pattern throws
     * PatternSyntaxException.
     */
    protected String doExecute(String str, String regex) {
        if (str != null && regex != null) {
            return String.valueOf(str.matches(regex));
        }
        return null;
    }

}
