/*
 * Computes the absolute value of one related field. Both entry points, one for a row given as a
 * String array and one for a row given as a map, fetch the field's value through
 * getRelateProfileFieldValue and hand it to the private doExecute, which does the arithmetic.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * 绝对值函数
 */
public class AbsFunction extends AbstractFunction {
    public AbsFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    /**
     * 执行函数
     * @param data 关联字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, String[] data) throws ParseException {
        String value = this.getRelateProfileFieldValue(profiles, data);
        return this.doExecute(value);
    }

    /**
     * 执行函数
     * @param data 关联字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, Map<String, Object> data) throws ParseException {
        String value = this.getRelateProfileFieldValue(profiles, data);
        return this.doExecute(value);
    }

    /**
     * 执行函数
     * @param value 关联字段值
     * @return
     */
    private String doExecute(String value) {
        // A missing or non-numeric value gives null rather than an exception. The result is always
        // printed as a double, so "-7" becomes "7.0" and "-3.5" becomes "3.5".
        if (value == null || !NumberUtils.isNumber(value)) {
            return null;
        }
        return String.valueOf(Math.abs(Double.valueOf(value)));
    }
}
