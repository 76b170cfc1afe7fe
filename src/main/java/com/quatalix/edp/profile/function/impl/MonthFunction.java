/*
 * Turns a date text from the record into its month number as a string. Both overrides read the
 * date through getRelateProfileFieldValue and the pattern stored under the "dateformat" key. They
 * then share the private helper, so either record form gives the same result.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class MonthFunction extends AbstractFunction {

    private final static String FIELD_NAME_DATE_FORMAT = "dateformat";

    public MonthFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, String[] record) throws ParseException {
        String date = getRelateProfileFieldValue(fieldProfiles, record);
        String dateFormat = getFieldValue(FIELD_NAME_DATE_FORMAT);
        return doExecute(date, dateFormat);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> fieldProfiles, Map<String, Object> newRecord) throws ParseException {
        String date = getRelateProfileFieldValue(fieldProfiles, newRecord);
        String dateFormat = getFieldValue(FIELD_NAME_DATE_FORMAT);
        return doExecute(date, dateFormat);
    }

    /**
     * Returns null when the date or the pattern is missing. A date that does not fit the pattern
     * makes SimpleDateFormat throw ParseException, which reaches the caller.
     */
    private String doExecute(String date, String dateFormat) throws ParseException {
        if (date != null && dateFormat != null) {
            Date dt = new SimpleDateFormat(dateFormat).parse(date);
            // The calendar takes the default time zone, which is the same one SimpleDateFormat
            // used when parsing.
            Calendar ca = Calendar.getInstance();

            ca.setTime(dt);
            // Calendar.MONTH is zero-based, so one is added: a January date yields "1" and a
            // December date yields "12".
            return String.valueOf(ca.get(Calendar.MONTH) + 1);
        }

        return null;
    }
}
