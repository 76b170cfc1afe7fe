/*
 * Upper-cases one value taken from the record, for either record form: a String array or a Map
 * keyed by name. Both overrides fetch the value through getRelateProfileFieldValue and hand it to
 * the private helper.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.util.Map;

public class UpperFunction extends AbstractFunction {

    public UpperFunction(FunctionEntity functionEntity) {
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
     * A null input stays null; otherwise toUpperCase uses the JVM's default locale.
     */
    private String doExecute(String argument) {
        if (argument != null) {
            return argument.toUpperCase();
        }
        return null;
    }

}
