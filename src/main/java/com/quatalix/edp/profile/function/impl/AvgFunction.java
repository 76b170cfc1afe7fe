/*
 * Averages two numeric fields. Each entry point, for an array row or a map row, resolves the two
 * related fields named by the firstFieldId and secondFieldId keys. It passes both values to the
 * two-argument doExecute, which is public and can also be called directly with plain strings.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 平均数函数
 */
public class AvgFunction extends AbstractFunction {
    /**
     * Keys under which the function's configuration names the two related fields to average.
     */
    private static final String FIELD_NAME_FIRST = "firstFieldId";
    private static final String FIELD_NAME_SECOND = "secondFieldId";

    public AvgFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    /**
     * 执行函数
     * @param data 关联字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, String[] data) throws ParseException {
        String firstArgument = this.getRelateProfileFieldValue(profiles, FIELD_NAME_FIRST, data);
        String secondArgument = this.getRelateProfileFieldValue(profiles, FIELD_NAME_SECOND, data);
        return this.doExecute(firstArgument, secondArgument);
    }

    /**
     * 执行函数
     * @param data 关联字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, Map<String, Object> data) throws ParseException {
        String firstArgument = this.getRelateProfileFieldValue(profiles, FIELD_NAME_FIRST, data);
        String secondArgument = this.getRelateProfileFieldValue(profiles, FIELD_NAME_SECOND, data);
        return this.doExecute(firstArgument, secondArgument);
    }

    /**
     * 执行函数
     * @param firstArgument 第一个参数
     * @param secondArgument 第二个参数
     * @return
     */
    public String doExecute(String firstArgument, String secondArgument) {
        // Both values must be present and numeric, otherwise the result is null. For "3" and "4"
        // the sum 7.0 is halved to "3.5", and "2" and "4" give "3.0".
        if (firstArgument == null || secondArgument == null || !NumberUtils.isNumber(firstArgument) || !NumberUtils.isNumber(secondArgument)) {
            return null;
        }
        return String.valueOf((Double.valueOf(firstArgument) + Double.valueOf(secondArgument)) / 2);
    }
}
