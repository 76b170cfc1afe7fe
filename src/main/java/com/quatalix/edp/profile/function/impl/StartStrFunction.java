/*
 * Takes the first characters of a record value, with the count stored under the "strLength" key.
 * Both overrides fetch the value through getRelateProfileFieldValue and the count with
 * getFieldValue, then call the private helper.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class StartStrFunction extends AbstractFunction {

    private final static String FIELD_NAME_STRING_LENGTH = "strLength";

    public StartStrFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, String[] record) throws ParseException {
        String strArgument = getRelateProfileFieldValue(fieldProfiles, record);
        String strLengthArgument = getFieldValue(FIELD_NAME_STRING_LENGTH);

        return doExecute(strArgument, strLengthArgument);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, Map<String, Object> newRecord) throws ParseException {
        String strArgument = getRelateProfileFieldValue(fieldProfiles, newRecord);
        String strLengthArgument = getFieldValue(FIELD_NAME_STRING_LENGTH);

        return doExecute(strArgument, strLengthArgument);
    }

    /**
     * The count must be non-null, pass NumberUtils.isNumber and be no larger than the text's
     * length, otherwise the result is null. "hello" with "3" gives "hel", with "5" the whole text,
     * and with "6" null. The count is parsed with Integer.valueOf at both uses.
     */
    private String doExecute(String strArgument, String strLengthArgument) {
        if (strArgument != null && strLengthArgument != null
                && NumberUtils.isNumber(strLengthArgument) && strArgument.length() >= Integer.valueOf(strLengthArgument)) {
            return strArgument.substring(0, Integer.valueOf(strLengthArgument));
        }

        return null;
    }

}
