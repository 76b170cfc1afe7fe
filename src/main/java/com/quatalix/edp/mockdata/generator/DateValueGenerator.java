/*
 * Declares type, format, year, month and day bounds, and a date range, while generate returns null
 * on every call.
 */
package com.quatalix.edp.mockdata.generator;

import java.util.Date;

public class DateValueGenerator implements MockValueGenerator {

    private int type;
    private String format;
    private int minYear, maxYear;
    private int minMonth,maxMonth;
    private int minDay, maxDay;
    private Date startDate, endDate;

    @Override
    public String generate() {
        //TODO add implementation
        return null;
    }
}
