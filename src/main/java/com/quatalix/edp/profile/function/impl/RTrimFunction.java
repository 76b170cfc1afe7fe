/*
 * Removes trailing spaces from one record value, fetched through getRelateProfileFieldValue for
 * either record form and passed to the private helper.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RTrimFunction extends AbstractFunction {

    public RTrimFunction(FunctionEntity functionEntity) {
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
     * Only the space character is stripped, so "ab  " becomes "ab" while "ab \t" stays as it is
     * because the tab stops the strip. A null value yields an empty string rather than null.
     */
    private String doExecute(String argument) {
        if (argument != null) {
            return StringUtils.stripEnd(argument, " ");
        }

        return "";
    }

}
