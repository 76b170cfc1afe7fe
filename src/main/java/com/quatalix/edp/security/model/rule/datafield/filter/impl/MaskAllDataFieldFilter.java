package com.quatalix.edp.security.model.rule.datafield.filter.impl;

import com.quatalix.edp.security.model.rule.datafield.filter.SecurityFieldFilter;

/**
 * The type Mask all data field filter.
 */
public class MaskAllDataFieldFilter implements SecurityFieldFilter {

    private final String mask;

    /**
     * Instantiates a new Mask all data field filter.
     *
     * @param mask the mask
     */
    public MaskAllDataFieldFilter(String mask) {
        this.mask = mask;
    }

    /**
     * Every value, null included, becomes the whole mask, whatever the value's own length.
     */
    @Override
    public String execute(String value) {
        return mask;
    }
}
