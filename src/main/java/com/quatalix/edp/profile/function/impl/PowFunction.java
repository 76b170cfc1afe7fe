/*
 * Raises a numeric record value to a power stored on the function. The record value, fetched
 * through getRelateProfileFieldValue, is the base; the value under the "powerBase" key, read with
 * getFieldValue, is the exponent. Both record forms go through the same private helper.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class PowFunction extends AbstractFunction {

    private static final String FIELD_NAME_EXPONENT_FIELD = "powerBase";

    public PowFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, String[] record) throws ParseException {
        String baseArgument = getRelateProfileFieldValue(fieldProfiles, record);
        String exponentArgument = getFieldValue(FIELD_NAME_EXPONENT_FIELD);

        return doExecute(baseArgument, exponentArgument);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, Map<String, Object> newRecord) throws ParseException {
        String baseArgument = getRelateProfileFieldValue(fieldProfiles, newRecord);
        String exponentArgument = getFieldValue(FIELD_NAME_EXPONENT_FIELD);

        return doExecute(baseArgument, exponentArgument);
    }

    /**
     * Both texts must be non-null and pass NumberUtils.isNumber, otherwise the result is null. The
     * result is the text of a double, so base "2" and exponent "3" give "8.0".
     */
    private String doExecute(String baseArgument, String exponentArgument) {
        if (baseArgument != null && NumberUtils.isNumber(baseArgument)
                && exponentArgument != null && NumberUtils.isNumber(exponentArgument)) {
            return String.valueOf(Math.pow(Double.valueOf(baseArgument), Double.valueOf(exponentArgument)));
        }

        return null;
    }

}
