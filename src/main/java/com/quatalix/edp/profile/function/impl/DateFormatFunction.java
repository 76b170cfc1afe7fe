/*
 * Rewrites a related date field from one pattern to another. Both entry points read the value
 * through getRelateProfileFieldValue and the source and target patterns from the oldformat and
 * newformat settings. The private doExecute then parses with the first pattern and formats with
 * the second.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 时间格式转换函数
 */
public class DateFormatFunction extends AbstractFunction {
    private static final String FIELD_NAME_OLDFORMAT = "oldformat";
    private static final String FIELD_NAME_NEWFORMAT = "newformat";

    public DateFormatFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    /**
     * 执行函数
     * @param data 日期字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, String[] data) throws ParseException {
        String dateValue = this.getRelateProfileFieldValue(profiles, data);
        String oldFormat = this.getFieldValue(FIELD_NAME_OLDFORMAT);
        String newFormat = this.getFieldValue(FIELD_NAME_NEWFORMAT);
        return this.doExecute(dateValue, oldFormat, newFormat);
    }

    /**
     * 执行函数
     * @param data 日期字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, Map<String, Object> data) throws ParseException {
        String dateValue = this.getRelateProfileFieldValue(profiles, data);
        String oldFormat = this.getFieldValue(FIELD_NAME_OLDFORMAT);
        String newFormat = this.getFieldValue(FIELD_NAME_NEWFORMAT);
        return this.doExecute(dateValue, oldFormat, newFormat);
    }

    /**
     * 执行函数
     * @param date 原时间
     * @param oldFormat 原时间格式
     * @param newFormat 新时间格式
     * @return
     */
    private String doExecute(String date, String oldFormat, String newFormat) throws ParseException {
        if (date == null || oldFormat == null || newFormat == null) {
            return null;
        }

        // A value that can't be parsed from its start throws ParseException to the caller, and
        // text left after a match is ignored. Fields the old pattern lacks keep the parser's
        // defaults, so converting a date-only value to a pattern containing HH:mm shows "00:00".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(oldFormat);
        Date oldDate = simpleDateFormat.parse(date);

        simpleDateFormat = new SimpleDateFormat(newFormat);
        return simpleDateFormat.format(oldDate);
    }
}
