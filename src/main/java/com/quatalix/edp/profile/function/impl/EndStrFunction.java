/*
 * Keeps the last characters of one related field's value. Both entry points fetch the value
 * through getRelateProfileFieldValue and the count from the strLength setting, and the private
 * doExecute cuts off the tail.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class EndStrFunction extends AbstractFunction {

    private static final String FIELD_NAME_STRING_LENGTH = "strLength";

    public EndStrFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    /**
     * 执行函数
     *
     * @param data 关联字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, String[] data) throws ParseException {
        String value = this.getRelateProfileFieldValue(profiles, data);
        String length = this.getFieldValue(FIELD_NAME_STRING_LENGTH);
        return this.doExecute(value, length);
    }


    /**
     * 执行函数
     *
     * @param data 关联字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, Map<String, Object> data) throws ParseException {
        String value = this.getRelateProfileFieldValue(profiles, data);
        String length = this.getFieldValue(FIELD_NAME_STRING_LENGTH);
        return this.doExecute(value, length);
    }

    /**
     * 执行函数
     * @param argument 字符串
     * @param length 截取长度
     * @return
     */
    private String doExecute(String argument, String length) {
        // A missing value or count, a non-numeric count, or a count greater than the string's
        // length yields null.
        if (argument == null || length == null || !NumberUtils.isNumber(length) || argument.length() < Integer.valueOf(length)) {
            return null;
        }
        // The cut starts at length minus count, so "abcdef" with 3 gives "def". A count equal to
        // the length returns the whole string, and 0 returns an empty one.
        return argument.substring(argument.length() - Integer.valueOf(length));
    }
}
