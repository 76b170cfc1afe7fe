/*
 * Computes the tangent of a numeric record value, fetched through getRelateProfileFieldValue for
 * either record form and passed to the private helper.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class TanFunction extends AbstractFunction {

    public TanFunction(FunctionEntity functionEntity) {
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
     * The value is taken as radians, so "0" gives "0.0". The result is null when the value is
     * missing or fails NumberUtils.isNumber. If Double.valueOf throws NumberFormatException, the
     * catch turns that into null too.
     */
    private String doExecute(String argument)  {
        if (argument != null && NumberUtils.isNumber(argument)) {
            try {
                return String.valueOf(Math.tan(Double.valueOf(argument)));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

}
