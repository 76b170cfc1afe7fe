/*
 * Supplies a configured fallback when a related field has no value. Both entry points read the
 * field through getRelateProfileFieldValue and the fallback from the setting keyed "default", then
 * the private doExecute picks between them.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.util.Map;

/**
 * 默认值函数
 */
public class DefaultFunction extends AbstractFunction {
    private static final String DEFAULT_VALUE_FIELD_NAME = "default";

    public DefaultFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    /**
     * 执行函数
     *
     * @param data 字段值
     * @return
     */
    public String doExecute(Map<Long, FieldProfile> profiles, String[] data) {
        String value = this.getRelateProfileFieldValue(profiles, data);
        String defaultValue = this.getFieldValue(DEFAULT_VALUE_FIELD_NAME);
        return this.doExecute(value, defaultValue);
    }

    /**
     * 执行函数
     *
     * @param data 字段值
     * @return
     */
    public String doExecute(Map<Long, FieldProfile> profiles, Map<String, Object> data) {
        String value = this.getRelateProfileFieldValue(profiles, data);
        String defaultValue = this.getFieldValue(DEFAULT_VALUE_FIELD_NAME);
        return this.doExecute(value, defaultValue);
    }

    /**
     * 执行函数
     *
     * @param fieldValue   字段值
     * @param defaultValue 默认值
     * @return
     */
    private String doExecute(String fieldValue, String defaultValue) {
        // Only null triggers the fallback, so an empty or blank value is returned as it is. When
        // the setting is absent as well, the result is whatever getFieldValue gave for it.
        if (fieldValue != null) {
            return fieldValue;
        }
        return defaultValue;
    }
}
