/*
 * Turns a numeric code held in one related field into the single character with that code. Both
 * entry points fetch the value through getRelateProfileFieldValue and delegate to the private
 * doExecute.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Char函数
 */
public class CharFunction extends AbstractFunction {
    public CharFunction(FunctionEntity functionEntity) {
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
     * @param argument ASCII
     * @return
     */
    private String doExecute(String argument) {
        if (argument == null || !NumberUtils.isNumber(argument)) {
            return null;
        }
        // isNumber also accepts forms such as "65.5" that Integer.valueOf rejects, and the catch
        // maps those to null. The int is narrowed to char, so "65" gives "A", and 65601 wraps by
        // 65536 to the same "A".
        try {
            return String.valueOf((char)(int) Integer.valueOf(argument));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
