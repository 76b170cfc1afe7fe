/*
 * Turns a date value taken from a row into its week-of-month number, returned as a string. Both
 * public-facing doExecute overloads, one for array rows and one for keyed rows, read the related
 * column's value and the configured "dateformat" field. They then pass both to the private
 * doExecute, which does the parsing and the calendar lookup.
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

public class WeekFunction extends AbstractFunction {

    private static final String FIELD_NAME_DATE_FORMAT = "dateformat";

    public WeekFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> relateColumns, String[] data) throws ParseException {
        String dateValue = getRelateProfileFieldValue(relateColumns, data);
        String format = getFieldValue(FIELD_NAME_DATE_FORMAT);

        return doExecute(dateValue, format);
    }

    @Override
    protected String doExecute(Map<Long, FieldProfile> relateColumns, Map<String, Object> data) throws ParseException {
        String dateValue = getRelateProfileFieldValue(relateColumns, data);
        String format = getFieldValue(FIELD_NAME_DATE_FORMAT);

        return doExecute(dateValue, format);
    }

    /**
     * Returns null when either the value or the format is missing. WEEK_OF_MONTH is read from a
     * Calendar in the default time zone and locale, so the number depends on that locale's first
     * day of week and minimal days in the first week. SimpleDateFormat throws ParseException when
     * the start of the value does not match the pattern.
     */
    private String doExecute(String dateValue, String format) throws ParseException {
        if (dateValue != null && format != null) {

            Date date = new SimpleDateFormat(format).parse(dateValue);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return String.valueOf(cal.get(Calendar.WEEK_OF_MONTH));
        }

        return null;
    }

}
