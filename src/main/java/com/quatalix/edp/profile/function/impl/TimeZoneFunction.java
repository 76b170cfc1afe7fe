/*
 * Returns the display name of the JVM's default time zone and ignores the field profiles and the
 * record. Every record therefore gets the same value for as long as the default stays unchanged.
 * Both overrides call the no-argument helper.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;
import java.util.TimeZone;

public class TimeZoneFunction extends AbstractFunction {

    public TimeZoneFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }


    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, String[] record) throws ParseException {
        return doExecute();
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, Map<String, Object> newRecord) throws ParseException {
        return doExecute();
    }

    /**
     * getDisplayName gives the long name in the default locale.
     */
    private String doExecute() {
        return TimeZone.getDefault().getDisplayName();
    }

}
