package com.quatalix.edp.profile.model;

/**
 * One row of a delimited file, as its values.
 */
public class RowProfileData implements ProfileData<String[]> {

    private final String[] value;

    public RowProfileData(String[] value) {
        this.value = value;
    }

    @Override
    public String[] getValue() {
        return value;
    }

    @Override
    public boolean isShutDownSignal() {
        return false;
    }
}
