/*
 * Turns a date value taken from a row into its calendar year, returned as a string. Both doExecute
 * overloads, for array rows and keyed rows, read the related column's value and the configured
 * "dateformat" pattern. They then hand both to the private doExecute, which parses the value and
 * reads the year.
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

public class YearFunction extends AbstractFunction {

    private static final String FIELD_NAME_DATE_FORMAT = "dateformat";

    public YearFunction(FunctionEntity functionEntity) {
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
     * A missing value or a missing format yields null, not an error. SimpleDateFormat throws
     * ParseException when the value's start does not fit the pattern. If the pattern carries its
     * own zone, the year read in the default time zone can fall on the neighbouring year for
     * instants near midnight at a year boundary.
     */
    private String doExecute(String dateValue, String format) throws ParseException {
        if (dateValue != null && format != null) {

            Date date = new SimpleDateFormat(format).parse(dateValue);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return String.valueOf(cal.get(Calendar.YEAR));
        }

        return null;
    }

}
