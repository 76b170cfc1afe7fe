package com.quatalix.edp.security.model.rule.datafield.filter.impl;

import com.quatalix.edp.security.model.rule.datafield.filter.SecurityFieldFilter;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * The type Skip greater data field filter.
 */
public class SkipGreaterDataFieldFilter implements SecurityFieldFilter {

    private static final String EMPTY_VALUE = "";
    private final String value;

    /**
     * Instantiates a new Skip greater data field filter.
     *
     * @param value the value
     */
    public SkipGreaterDataFieldFilter(String value) {
        this.value = value;
    }

    /**
     * Compares as BigDecimal only when both strings parse as numbers; otherwise falls back to
     * String.compareTo.
     */
    @Override
    public String execute(String value) {
        if (NumberUtils.isNumber(value) && NumberUtils.isNumber(this.value)) {
            if (NumberUtils.createBigDecimal(this.value).compareTo(NumberUtils.createBigDecimal(value)) > 0) {
                return EMPTY_VALUE;
            }
        } else if (value != null && this.value.compareTo(value) > 0) {
            return EMPTY_VALUE;
        }
        return value;
    }
}
