/*
 * Extracts the day of the month from one related date field. Both entry points read the value with
 * getRelateProfileFieldValue and the pattern from the dateformat setting. The private doExecute
 * parses the value and reads the day through a Calendar.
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

public class DayFunction extends AbstractFunction {
    private static final String FIELD_NAME_DATE_FORMAT = "dateformat";

    public DayFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    /**
     * 执行函数
     * @param data 日期字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, String[] data) throws ParseException {
        String dateValue = this.getRelateProfileFieldValue(profiles, data);
        String format = this.getFieldValue(FIELD_NAME_DATE_FORMAT);
        return this.doExecute(dateValue, format);
    }

    /**
     * 执行函数
     * @param data 日期字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, Map<String, Object> data) throws ParseException {
        String dateValue = this.getRelateProfileFieldValue(profiles, data);
        String format = this.getFieldValue(FIELD_NAME_DATE_FORMAT);
        return this.doExecute(dateValue, format);
    }

    /**
     * 执行函数
     * @param dateValue 日期
     * @param format 日期格式
     * @return
     */
    private String doExecute(String dateValue, String format) throws ParseException {
        if (dateValue == null || format == null) {
            return null;
        }

        // An unparseable value throws ParseException to the caller; only a missing value or
        // pattern gives null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date oldDate = simpleDateFormat.parse(dateValue);
        Calendar c = Calendar.getInstance();
        c.setTime(oldDate);

        // Calendar.DATE is the day of the month in the default time zone. It is printed without
        // padding, from "1" to "31", unlike the "dd" output of CurrentDayFunction.
        return String.valueOf(c.get(Calendar.DATE));
    }
}
