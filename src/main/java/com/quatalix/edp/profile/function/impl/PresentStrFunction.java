/*
 * Tells whether a record value contains a search text stored under the "presentstr" key. Both
 * overrides fetch the record value through getRelateProfileFieldValue and the search text with
 * getFieldValue, then call the private helper.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

public class PresentStrFunction extends AbstractFunction {

    private static final String FIELD_NAME_PRESENT_STR = "presentstr";

    public PresentStrFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }


    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, String[] record) throws ParseException {
        String strArgument = getRelateProfileFieldValue(fieldProfiles, record);
        String presentStr = getFieldValue(FIELD_NAME_PRESENT_STR);
        return doExecute(strArgument, presentStr);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, Map<String, Object> newRecord) throws ParseException {
        String strArgument = getRelateProfileFieldValue(fieldProfiles, newRecord);
        String presentStr = getFieldValue(FIELD_NAME_PRESENT_STR);
        return doExecute(strArgument, presentStr);
    }

    /**
     * Returns null if either input is missing, else "true" or "false". indexOf matches plain text,
     * not a pattern, and an empty search text is found at index 0, so it gives "true".
     */
    private String doExecute(String strArgument, String presentStr) {
        if (strArgument != null && presentStr != null) {
            return String.valueOf(strArgument.indexOf(presentStr) >= 0);
        }

        return null;
    }


}
