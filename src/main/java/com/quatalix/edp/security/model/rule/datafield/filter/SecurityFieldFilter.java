package com.quatalix.edp.security.model.rule.datafield.filter;

/**
 * The interface Security field filter.
 */
public interface SecurityFieldFilter {

    /**
     * Execute.
     *
     * @param value the value
     * @return the string
     */
    String execute(String value);
}
