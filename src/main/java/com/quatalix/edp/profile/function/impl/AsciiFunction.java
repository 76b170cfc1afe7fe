/*
 * Returns the character code of the first character of one related field's value. The array-row
 * and map-row entry points both look the value up with getRelateProfileFieldValue and pass it to
 * the private doExecute.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.util.Map;

/**
 * ASCII函数
 */
public class AsciiFunction extends AbstractFunction {
    public AsciiFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    /**
     * 执行函数
     *
     * @param data 关联字段值
     * @return
     */
    public String doExecute(Map<Long, FieldProfile> profiles, String[] data) {
        String value = this.getRelateProfileFieldValue(profiles, data);
        return this.doExecute(value);
    }

    /**
     * 执行函数
     *
     * @param data 关联字段值
     * @return
     */
    public String doExecute(Map<Long, FieldProfile> profiles, Map<String, Object> data) {
        String value = this.getRelateProfileFieldValue(profiles, data);
        return this.doExecute(value);
    }

    /**
     * 执行函数
     *
     * @param argument 字符串，取其首个字符
     * @return
     */
    private String doExecute(String argument) {
        // A null or empty value yields null.
        if (argument == null || argument.isEmpty()) {
            return null;
        }
        // charAt gives a UTF-16 code unit, which is widened to an int and printed in decimal, so
        // "Abc" yields "65"; the rest of the string is ignored.
        return Integer.valueOf(argument.charAt(0)).toString();
    }
}
