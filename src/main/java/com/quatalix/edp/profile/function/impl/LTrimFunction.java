/*
 * Strips leading spaces from one related field's value. Both entry points fetch the value through
 * getRelateProfileFieldValue and pass it to the private doExecute.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LTrimFunction extends AbstractFunction {
    public LTrimFunction(FunctionEntity functionEntity) {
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
     * @param argument 字符串
     * @return
     */
    private String doExecute(String argument) {
        // Unlike most of these functions, a missing value becomes an empty string rather than
        // null.
        if (argument == null) {
            return "";
        }
        // Only the space character is stripped, so leading tabs or line breaks stay, and trailing
        // spaces are kept: "  a b " gives "a b ".
        return StringUtils.stripStart(argument, " ");
    }
}
