/*
 * Adds two numeric values from the same record. Each override fetches two values through the keyed
 * getRelateProfileFieldValue, one for "firstFieldId" and one for "secondFieldId", and passes them
 * to the public two-string overload. Nothing is kept between calls, so each record is summed on
 * its own.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class SumFunction extends AbstractFunction {

    private static final String FIELD_NAME_FIRST = "firstFieldId";
    private static final String FIELD_NAME_SECOND = "secondFieldId";

    public SumFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, String[] record) throws ParseException {
        String firstArgument = getRelateProfileFieldValue(fieldProfiles, FIELD_NAME_FIRST, record);
        String secondArgument = getRelateProfileFieldValue(fieldProfiles, FIELD_NAME_SECOND, record);

        return doExecute(firstArgument, secondArgument);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, Map<String, Object> newRecord) throws ParseException {
        String firstArgument = getRelateProfileFieldValue(fieldProfiles, FIELD_NAME_FIRST, newRecord);
        String secondArgument = getRelateProfileFieldValue(fieldProfiles, FIELD_NAME_SECOND, newRecord);

        return doExecute(firstArgument, secondArgument);
    }


    /**
     * Both values must be non-null and pass NumberUtils.isNumber, or the result is null. They are
     * added as doubles, so "1" and "2" give "3.0", and "1" and "2.5" give "3.5".
     */
    public String doExecute(String firstArgument, String secondArgument) {
        if (firstArgument != null && secondArgument != null
                && NumberUtils.isNumber(firstArgument) && NumberUtils.isNumber(secondArgument)) {
            return String.valueOf(Double.valueOf(firstArgument) + Double.valueOf(secondArgument));
        } else {
            return null;
        }
    }

}
