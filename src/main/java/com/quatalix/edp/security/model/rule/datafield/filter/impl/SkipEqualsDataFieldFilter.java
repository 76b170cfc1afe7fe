package com.quatalix.edp.security.model.rule.datafield.filter.impl;

import com.quatalix.edp.security.model.rule.datafield.filter.SecurityFieldFilter;

/**
 * The type Skip equals data field filter.
 */
public class SkipEqualsDataFieldFilter implements SecurityFieldFilter {

    private static final String EMPTY_VALUE = "";
    private final String value;

    /**
     * Instantiates a new Skip equals data field filter.
     *
     * @param value the value
     */
    public SkipEqualsDataFieldFilter(String value) {
        this.value = value;
    }

    /**
     * The value is blanked rather than dropped. The match is exact and case sensitive.
     */
    @Override
    public String execute(String value) {
        if (this.value.equals(value)) {
            return EMPTY_VALUE;
        }
        return value;
    }
}
