package com.quatalix.edp.security.model.rule.datafield.filter.impl;

import com.quatalix.edp.security.model.rule.datafield.filter.SecurityFieldFilter;

/**
 * The type Mask left data field filter.
 */
public class MaskLeftDataFieldFilter implements SecurityFieldFilter {

    private final String mask;

    private final int length;

    /**
     * Instantiates a new Mask left data field filter.
     *
     * @param mask   the mask
     * @param length the length
     */
    public MaskLeftDataFieldFilter(String mask, int length) {
        this.mask = mask;
        this.length = length;
    }

    /**
     * Only the first character of the mask is used. Values shorter than length come back
     * unchanged.
     */
    @Override
    public String execute(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder(value);
        if (value != null && value.length() >= length) {
            // Example: length 2, mask "**", "abcd" gives "**cd".
            for (int i = 0; i < length; i++) {
                stringBuilder.setCharAt(i, mask.charAt(0));
            }
        }
        return stringBuilder.toString();
    }
}
