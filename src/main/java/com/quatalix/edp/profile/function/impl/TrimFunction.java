/*
 * Trims one record value, fetched through getRelateProfileFieldValue for either record form and
 * passed to the private helper.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.util.Map;

public class TrimFunction extends AbstractFunction {

    public TrimFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    @Override
    public String doExecute(Map<Long, FieldProfile> fieldProfiles, String[] record) {
        String argument = getRelateProfileFieldValue(fieldProfiles, record);
        return doExecute(argument);
    }

    @Override
    public String doExecute(Map<Long, FieldProfile> fieldProfiles, Map<String, Object> newRecord) {
        String argument = getRelateProfileFieldValue(fieldProfiles, newRecord);
        return doExecute(argument);
    }

    /**
     * String.trim removes leading and trailing characters up to U+0020, so tabs and newlines go as
     * well as spaces. A null value stays null.
     */
    private String doExecute(String argument) {
        if (argument != null) {
            return argument.trim();
        }

        return null;
    }

}
