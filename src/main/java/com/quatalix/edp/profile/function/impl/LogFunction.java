/*
 * Takes the logarithm of one related numeric field in a configured base. Both entry points fetch
 * the value through getRelateProfileFieldValue and the base from the logBase setting, and the
 * private doExecute computes the result.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Log函数
 */
public class LogFunction extends AbstractFunction {

    private static final String FIELD_NAME_LOG_BASE = "logBase";

    public LogFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    /**
     * 执行函数
     * @param data 数值字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, String[] data) throws ParseException {
        String value = this.getRelateProfileFieldValue(profiles, data);
        String base = this.getFieldValue(FIELD_NAME_LOG_BASE);
        return this.doExecute(value, base);
    }

    /**
     * 执行函数
     * @param data 数值字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, Map<String, Object> data) throws ParseException {
        String value = this.getRelateProfileFieldValue(profiles, data);
        String base = this.getFieldValue(FIELD_NAME_LOG_BASE);
        return this.doExecute(value, base);
    }

    /**
     * 执行函数
     * @param argument 数值
     * @param base 底数
     * @return
     */
    private String doExecute(String argument, String base) {
        // Both the value and the base must be present and numeric, otherwise the result is null.
        if (argument == null || !NumberUtils.isNumber(argument) || base == null || !NumberUtils.isNumber(base)) {
            return null;
        }
        // The base is changed by dividing natural logarithms, so 100 with base 10 gives roughly
        // 2.0. The quotient is a double and may differ from the exact value in its last digits.
        return String.valueOf(Math.log(Double.valueOf(argument)) / Math.log(Double.valueOf(base)));
    }
}
