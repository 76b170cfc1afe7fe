package com.quatalix.edp.profile.function;

import com.quatalix.edp.profile.field.FieldProfile;

import java.util.Map;

/**
 * Results are returned as strings. AbstractFunction implementations return null when execution
 * fails.
 */
public interface Function {

    /**
     * Execute function on the input record
     */
    String execute(Map<Long, FieldProfile> profiles, Map<String, Object> data);

    /**
     * Execute function on the input record
     */
    String execute(Map<Long, FieldProfile> profiles, String[] data);
}
