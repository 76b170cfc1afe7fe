/*
 * Returns today's day of the month and ignores the profiles and row passed to either entry point;
 * both simply call the no-argument doExecute.
 */
package com.quatalix.edp.profile.function.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.AbstractFunction;
import com.quatalix.edp.profile.function.FunctionEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class CurrentDayFunction extends AbstractFunction {
    public CurrentDayFunction(FunctionEntity functionEntity) {
        super(functionEntity);
    }

    /**
     * 执行函数
     * @param data 关联字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, String[] data) throws ParseException {
        return this.doExecute();
    }

    /**
     * 执行函数
     * @param data 关联字段值
     * @return
     */
    protected String doExecute(Map<Long, FieldProfile> profiles, Map<String, Object> data) throws ParseException {
        return this.doExecute();
    }

    /**
     * 执行函数
     * @return
     */
    private String doExecute() {
        // A new SimpleDateFormat is built on each call, so no instance of that non-thread-safe
        // class is shared. "dd" pads to two digits in the JVM's default time zone, so the fifth
        // gives "05".
        return (new SimpleDateFormat("dd")).format(new Date());
    }
}
