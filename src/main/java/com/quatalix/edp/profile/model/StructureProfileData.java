package com.quatalix.edp.profile.model;

import java.util.Map;

/**
 * One record of a JSON file, as its values by field name.
 */
public class StructureProfileData implements ProfileData<Map<String, Object>> {

    private final Map<String, Object> value;

    public StructureProfileData(Map<String, Object> value) {
        this.value = value;
    }

    @Override
    public Map<String, Object> getValue() {
        return value;
    }

    @Override
    public boolean isShutDownSignal() {
        return false;
    }
}
