/*
 * Registers, for each data-store field, an executor that blanks values sorting before a threshold
 * taken from the rule text. apply reads the "skip-value-le" setting and stores a new executor
 * under the field's id in the response. The executor later maps each value through a plain String
 * comparison.
 */
package com.quatalix.edp.security.model.rule.datafield.impl;

import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.datafield.AbstractDataFieldRule;
import com.quatalix.edp.security.model.rule.datafield.RuleExecuter;

import org.json.JSONException;

public class SkipValueLessDataFieldRule extends AbstractDataFieldRule {

    public final static String RULE_TYPE = "SKIP_LE";

    private final static String SKIP_FIELD_LE_VALUE_NAME = "skip-value-le";

    private final static String EMPTY_STRING = "";

    public SkipValueLessDataFieldRule(String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(SecurityRequest request, SecurityResponse response, DataStoreField entity) throws JSONException {
        String valueToSkip = getStringFieldValue(SKIP_FIELD_LE_VALUE_NAME);
        response.putRuleExecutor(entity.getId(), new SkipLessRuleExecutor(valueToSkip));
    }

    private class SkipLessRuleExecutor implements RuleExecuter {

        private final String valueToSkip;

        public SkipLessRuleExecutor(String valueToSkip) {
            this.valueToSkip = valueToSkip;
        }

        @Override
        public String execute(String value) {
            // The comparison is lexicographic, not numeric: with threshold "9", the value "10" is
            // blanked because "10".compareTo("9") < 0. A value equal to the threshold is kept,
            // because only a result below 0 blanks it. A null value also passes through unchanged.
            if (value != null && value.compareTo(valueToSkip) < 0)
                return EMPTY_STRING;
            else
                return value;
        }
    }

}
