/*
 * Counts how many whole days, weeks, months or years lie between two related date fields. Each
 * entry point reads the start and end dates from the fields configured under startDateFieldId and
 * endDateFieldId. It takes the unit name and the date pattern from the function's own settings via
 * getFieldValue and hands all four to the private doExecute. There the unit name is matched to a
 * TimeType, both dates are parsed with the one pattern, and a Joda-Time Period restricted to that
 * unit gives the count.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * 计算时间差函数
 */
public class DateDiffFunction extends AbstractFunction {

    /**
     * Links each unit name accepted in the settings to the Joda-Time field used both to build the
     * period type and to read the result.
     */
    enum TimeType {
        DAYS("days", DurationFieldType.days()),
        MONTHS("months", DurationFieldType.months()),
        WEEKS("weeks", DurationFieldType.weeks()),
        YEARS("years", DurationFieldType.years());

        private String jsonType;
        private DurationFieldType durationFieldType;

        public String getJsonType() {
            return jsonType;
        }

        TimeType(String jsonType, DurationFieldType durationFieldType) {
            this.jsonType = jsonType;
            this.durationFieldType = durationFieldType;
        }

        /**
         * Matching ignores case, so "Months" selects MONTHS. An unknown or null name finds no
         * match and yields null, which the caller turns into a null result.
         */
        public static final TimeType getTypeByJsonName(String name) {
            for (TimeType timeType : TimeType.values()) {
                if (timeType.getJsonType().equalsIgnoreCase(name)) {
                    return timeType;
                }
            }
            return null;
        }

        public DurationFieldType getDurationFieldType(){
            return this.durationFieldType;
        }
    }


    /**
     * Setting that names the unit; its value has to match one of the TimeType names to produce a
     * result.
     */
    private static final String FIELD_NAME_RETTYPE = "rettype";
    /**
     * SimpleDateFormat pattern applied to both the start and the end value, so the two must be
     * written the same way.
     */
    private static final String FIELD_NAME_DATE_FORMAT = "dateformat";
    private static final String FIELD_NAME_START_DATE = "startDateFieldId";
    private static final String FIELD_NAME_END_DATE = "endDateFieldId";

    public DateDiffFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    /**
     * 执行函数
     * @param data 日期字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, String[] data) throws ParseException {
        String startDateValue = this.getRelateProfileFieldValue(profiles, FIELD_NAME_START_DATE, data);
        String endDateValue = this.getRelateProfileFieldValue(profiles, FIELD_NAME_END_DATE, data);
        String type = this.getFieldValue(FIELD_NAME_RETTYPE);
        String dateFormat = this.getFieldValue(FIELD_NAME_DATE_FORMAT);
        return this.doExecute(type, dateFormat, startDateValue, endDateValue);
    }

    /**
     * 执行函数
     * @param data 日期字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, Map<String, Object> data) throws ParseException {
        String startDateValue = this.getRelateProfileFieldValue(profiles, FIELD_NAME_START_DATE, data);
        String endDateValue = this.getRelateProfileFieldValue(profiles, FIELD_NAME_END_DATE, data);
        String type = this.getFieldValue(FIELD_NAME_RETTYPE);
        String dateFormat = this.getFieldValue(FIELD_NAME_DATE_FORMAT);
        return this.doExecute(type, dateFormat, startDateValue, endDateValue);
    }

    /**
     * 执行函数
     * @param type 计算的时间单位
     * @param format 日期格式
     * @param startDateValue 开始日期
     * @param endDateValue 结束日期
     * @return
     */
    private String doExecute(String type, String format, String startDateValue, String endDateValue) throws ParseException {
        TimeType timeType = TimeType.getTypeByJsonName(type);
        if (timeType == null || format == null || startDateValue == null || endDateValue == null) {
            return null;
        }

        // Parsing is lenient by default. A value that does not match the pattern throws
        // ParseException out to the caller rather than returning null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date startDate = simpleDateFormat.parse(startDateValue);
        Date endDate = simpleDateFormat.parse(endDateValue);

        // The period holds only the requested unit, so get() returns the whole difference in that
        // unit. For a span of 1 year, 2 months and 14 days, "months" gives 14; a start after the
        // end gives a negative count.
        PeriodType periodType = PeriodType.forFields(new DurationFieldType[] { timeType.getDurationFieldType() });
        return String.valueOf(new Period(new DateTime(startDate), new DateTime(endDate), periodType).get(timeType.getDurationFieldType()));
    }
}
