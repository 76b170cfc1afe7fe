/*
 * Reports the length of one related field's value. Both entry points fetch the value with
 * getRelateProfileFieldValue and pass it to the private doExecute, which turns a missing value
 * into null.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

/**
 * text长度函数
 */
public class LengthFunction extends AbstractFunction {
    public LengthFunction(FunctionEntity functionEntity) {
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
     * @param value 字符串
     * @return
     */
    private String doExecute(String value) {
        if (value == null) {
            return null;
        }
        // String.length counts UTF-16 code units, so an empty value gives "0" and a character
        // outside the Basic Multilingual Plane counts as 2.
        return String.valueOf(value.length());
    }
}
