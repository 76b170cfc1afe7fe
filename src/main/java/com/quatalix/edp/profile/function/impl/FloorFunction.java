/*
 * Rounds one related numeric field down. Both entry points fetch the value with
 * getRelateProfileFieldValue and pass it to the private doExecute, which returns null for a
 * missing or non-numeric value.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class FloorFunction extends AbstractFunction {
    public FloorFunction(FunctionEntity functionEntity) {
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
        // Math.floor rounds toward negative infinity and returns a double, so "2.7" gives "2.0"
        // and "-2.3" gives "-3.0", not "-2".
        return String.valueOf(Math.floor(Double.valueOf(value)));
    }
}
