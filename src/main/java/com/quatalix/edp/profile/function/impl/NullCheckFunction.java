/*
 * Reports whether a record value is present, as the text "true" or "false". Both overrides fetch
 * the value through getRelateProfileFieldValue and pass it to the private helper.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

public class NullCheckFunction extends AbstractFunction {

    public NullCheckFunction(FunctionEntity functionEntity) {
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
     * Never returns null: a null value gives "false", and any other value, even an empty string,
     * gives "true".
     */
    private String doExecute(String argument) {
        return String.valueOf(argument != null);
    }

}
