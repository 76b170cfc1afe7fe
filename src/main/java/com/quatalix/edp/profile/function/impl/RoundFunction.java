/*
 * Rounds the numeric value of the related profile field to the nearest whole number and returns it
 * as text. Both record shapes, an array or a map, fetch that value through
 * getRelateProfileFieldValue and share one private helper, which returns null for missing or
 * non-numeric input.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class RoundFunction extends AbstractFunction {

    public RoundFunction(FunctionEntity functionEntity) {
        super(functionEntity);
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

    /**
     * Null when the value is missing or not numeric.
     */
    private String doExecute(String argument) {
        // isNumber accepts some forms, such as hex "0x1A", that Double.valueOf rejects; the catch
        // below turns those into null rather than letting the exception escape.
        if (argument != null && NumberUtils.isNumber(argument)) {
            // Math.round on a double returns a long, so "2.5" gives "3", "-2.5" gives "-2", and
            // "7" gives "7" with no decimal part.
            try {
                return String.valueOf(Math.round(Double.valueOf(argument)));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        return null;
    }

}
