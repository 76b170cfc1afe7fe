/*
 * Computes the cosine of one related numeric field. Both entry points fetch the value with
 * getRelateProfileFieldValue and pass it to the private doExecute, which returns null for missing
 * or non-numeric input.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * COS函数
 */
public class CosFunction extends AbstractFunction {
    public CosFunction(FunctionEntity functionEntity) {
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
        if (value == null || !NumberUtils.isNumber(value)) {
            return null;
        }

        // Math.cos takes radians, so "0" gives "1.0", and a value stored in degrees is still read
        // as radians.
        return String.valueOf(Math.cos(Double.valueOf(value)));
    }
}
