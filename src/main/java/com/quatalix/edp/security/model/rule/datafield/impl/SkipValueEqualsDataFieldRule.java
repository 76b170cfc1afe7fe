/*
 * Turns a SKIP_EQ rule into a per-field result transform. apply reads the setting from the rule
 * text, wraps it in an executor, and stores that executor on the response under the field's id.
 */
package com.quatalix.edp.security.model.rule.datafield.impl;

import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.datafield.AbstractDataFieldRule;
import com.quatalix.edp.security.model.rule.datafield.RuleExecuter;

import org.json.JSONException;

/**
 * Registers an executor, keyed by field id, that blanks result values equal to the skip-value-eq
 * setting.
 */
public class SkipValueEqualsDataFieldRule extends AbstractDataFieldRule {

    public static final String RULE_TYPE = "SKIP_EQ";

    private static final String SKIP_FIELD_VALUE_NAME = "skip-value-eq";
    private static final String EMPTY_STRING = "";

    public SkipValueEqualsDataFieldRule(String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(SecurityRequest request, SecurityResponse response, DataStoreField entity) throws JSONException {
        // No null check is made on the setting, unlike rules that report a format error; the
        // executor still accepts a null setting.
        String valueToSkip = getStringFieldValue(SKIP_FIELD_VALUE_NAME);
        response.putRuleExecutor(entity.getId(), new SkipEqualRuleExecutor(valueToSkip));
    }

    /**
     * An inner class rather than a static one, so each executor keeps a reference to the rule that
     * created it.
     */
    private class SkipEqualRuleExecutor implements RuleExecuter {

        private final String valueToSkip;

        public SkipEqualRuleExecutor(String valueToSkip) {
            this.valueToSkip = valueToSkip;
        }

        @Override
        public String execute(String value) {
            // The match ignores case. Null values pass through unchanged, and a null setting never
            // matches.
            if (value != null && value.equalsIgnoreCase(valueToSkip)) {
                // Example: a setting of "N/A" turns "n/a" into "" but leaves "NA" as it is.
                return EMPTY_STRING;
            }
            return value;
        }
    }
}
