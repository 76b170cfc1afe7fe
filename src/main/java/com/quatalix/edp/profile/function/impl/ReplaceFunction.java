/*
 * Rewrites a record value by replacing every match of the text stored under "replaceText" with the
 * text under "replaceWith". Both overrides gather the three inputs, the record value through
 * getRelateProfileFieldValue and the two settings through getFieldValue, then call the private
 * helper.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

public class ReplaceFunction extends AbstractFunction {

    private static final String FIELD_NAME_REPLACE_TEXT = "replaceText";
    private static final String FIELD_NAME_REPLACE_WITH = "replaceWith";

    public ReplaceFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, String[] record) throws ParseException {
        String str = getRelateProfileFieldValue(fieldProfiles, record);
        String replaceText = getFieldValue(FIELD_NAME_REPLACE_TEXT);
        String replaceWith = getFieldValue(FIELD_NAME_REPLACE_WITH);
        return doExecute(str, replaceText, replaceWith);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, Map<String, Object> newRecord) throws ParseException {
        String str = getRelateProfileFieldValue(fieldProfiles, newRecord);
        String replaceText = getFieldValue(FIELD_NAME_REPLACE_TEXT);
        String replaceWith = getFieldValue(FIELD_NAME_REPLACE_WITH);
        return doExecute(str, replaceText, replaceWith);
    }

    /**
     * Returns null if any input is missing. replaceAll reads replaceText as a regular expression,
     * and in replaceWith the dollar sign and backslash are special; "a-b-c" with "-" and "_" gives
     * "a_b_c".
     */
    private String doExecute(String str, String replaceText, String replaceWith) {
        if (str != null && replaceText != null && replaceWith != null) {
            return str.replaceAll(replaceText, replaceWith);
        }

        return null;
    }

}
