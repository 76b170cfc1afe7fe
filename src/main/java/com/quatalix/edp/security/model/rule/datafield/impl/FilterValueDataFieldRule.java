/*
 * Turns a rule made of a type and a value into a SecurityFieldFilter and registers it on the
 * response under the field's id. It does not change the SQL statement. The filter, when executed,
 * replaces the values it matches with an empty string and returns all other values as they are. A
 * missing field or an unknown type gives the same incorrect-format error, and no filter is added.
 */
package com.quatalix.edp.security.model.rule.datafield.impl;

import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.datafield.AbstractDataFieldRule;
import com.quatalix.edp.security.model.rule.datafield.filter.SecurityFieldFilter;
import com.quatalix.edp.security.model.rule.datafield.filter.impl.SkipEqualsDataFieldFilter;
import com.quatalix.edp.security.model.rule.datafield.filter.impl.SkipGreaterDataFieldFilter;
import com.quatalix.edp.security.model.rule.datafield.filter.impl.SkipLessDataFieldFilter;

import org.json.JSONException;

/**
 * The type Filter value data field rule.
 */
public class FilterValueDataFieldRule extends AbstractDataFieldRule {

    /**
     * The constant RULE_TYPE.
     */
    public static final String RULE_TYPE = "FILTER";

    private static final String FIELD_TYPE = "type";
    private static final String FIELD_VALUE = "value";
    private static final String TYPE_EQUALS = "eq";
    private static final String TYPE_LESS = "lt";
    private static final String TYPE_GREATER = "gt";

    /**
     * Instantiates a new Filter value data field rule.
     *
     * @param ruleText the rule text
     * @throws JSONException the json exception
     */
    public FilterValueDataFieldRule(String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(SecurityRequest request, SecurityResponse response, DataStoreField entity) throws JSONException {
        String type = getStringFieldValue(FIELD_TYPE);
        String value = getStringFieldValue(FIELD_VALUE);

        if (type == null || value == null) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
            return;
        }

        // getSecurityFilter returns null for an unknown type. That case gets the same error as a
        // missing field.
        SecurityFieldFilter securityFilter = getSecurityFilter(type, value);
        if (securityFilter == null) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
        } else {
            response.addSecurityFieldFilter(entity.getId(), securityFilter);
        }
    }

    /**
     * Gets security filter.
     *
     * @param type  the type
     * @param value the value
     * @return the security filter
     */
    public SecurityFieldFilter getSecurityFilter(String type, String value) {
        // eq gives a filter that blanks any value exactly equal to the configured one, with a
        // case-sensitive String.equals. lt and gt map to the matching skip filters. apply only
        // calls this with a non-null type, and a null type would throw from the string switch.
        switch (type) {
            case TYPE_EQUALS:
                return new SkipEqualsDataFieldFilter(value);
            case TYPE_LESS:
                return new SkipLessDataFieldFilter(value);
            case TYPE_GREATER:
                return new SkipGreaterDataFieldFilter(value);
            default:
                return null;
        }
    }
}
