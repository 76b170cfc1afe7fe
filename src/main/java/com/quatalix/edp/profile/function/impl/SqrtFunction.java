/*
 * Computes the square root of a numeric record value. The public one-string overload does the
 * work; both record overrides fetch the value through getRelateProfileFieldValue and delegate to
 * it.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class SqrtFunction extends AbstractFunction {

    public SqrtFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }


    /**
     * Returns null for a missing value or one that NumberUtils.isNumber rejects. "9" gives "3.0",
     * and a negative number gives "NaN" because Math.sqrt returns NaN there.
     */
    public String doExecute(String argument) {
        if (argument != null && NumberUtils.isNumber(argument)) {
            return String.valueOf(Math.sqrt(Double.valueOf(argument)));
        }

        return null;
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, String[] record) throws ParseException {
        String argument = getRelateProfileFieldValue(fieldProfiles, record);
        return doExecute(argument);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, Map<String, Object> newRecord) throws ParseException {
        String argument = getRelateProfileFieldValue(fieldProfiles, newRecord);
        return doExecute(argument);
    }
}
