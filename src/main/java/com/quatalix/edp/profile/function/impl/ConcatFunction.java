/*
 * Joins the values of two related fields into one string. The array-row and map-row entry points
 * read the fields configured under firstFieldId and secondFieldId, in that order, and the private
 * doExecute appends the second value to the first.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.util.Map;

/**
 * 拼接函数
 */
public class ConcatFunction extends AbstractFunction {
    /**
     * Configuration keys for the related fields: the first supplies the leading part of the result
     * and the second the trailing part.
     */
    private static final String FIRST_ARGUMENT_FIELD_NAME = "firstFieldId";

    private static final String SECOND_ARGUMENT_FIELD_NAME = "secondFieldId";

    public ConcatFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    /**
     * 执行函数
     *
     * @param data 字段值
     * @return
     */
    public String doExecute(Map<Long, FieldProfile> profiles, String[] data) {
        String firstArgument = this.getRelateProfileFieldValue(profiles, FIRST_ARGUMENT_FIELD_NAME, data);
        String secondArgument = this.getRelateProfileFieldValue(profiles, SECOND_ARGUMENT_FIELD_NAME, data);
        return this.doExecute(firstArgument, secondArgument);
    }

    /**
     * 执行函数
     *
     * @param data 字段值
     * @return
     */
    public String doExecute(Map<Long, FieldProfile> profiles, Map<String, Object> data) {
        String firstArgument = this.getRelateProfileFieldValue(profiles, FIRST_ARGUMENT_FIELD_NAME, data);
        String secondArgument = this.getRelateProfileFieldValue(profiles, SECOND_ARGUMENT_FIELD_NAME, data);
        return this.doExecute(firstArgument, secondArgument);
    }

    /**
     * 执行函数
     *
     * @param firstArgument  第一个参数
     * @param secondArgument 第二个参数
     * @return
     */
    private String doExecute(String firstArgument, String secondArgument) {
        // If either value is missing the result is null, but empty strings pass through, so "ab"
        // with "" gives "ab" and "ab" with "cd" gives "abcd".
        if (firstArgument == null || secondArgument == null) {
            return null;
        }
        return firstArgument.concat(secondArgument);
    }
}
