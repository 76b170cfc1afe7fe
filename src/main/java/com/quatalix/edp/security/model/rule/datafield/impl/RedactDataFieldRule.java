/*
 * Registers a RuleExecuter under the field's id that overwrites a fixed range of each value with a
 * redact symbol. The symbol and the half-open range [start, end) are read from the rule's fields.
 * The SQL statement is not touched. Only the symbol's first character is used, and any value too
 * short for the range is passed through unchanged.
 */
package com.quatalix.edp.security.model.rule.datafield.impl;

import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.datafield.AbstractDataFieldRule;
import com.quatalix.edp.security.model.rule.datafield.RuleExecuter;

import org.json.JSONException;

/**
 * The type Redact data field rule.
 */
public class RedactDataFieldRule extends AbstractDataFieldRule {

    /**
     * The constant RULE_TYPE.
     */
    public static final String RULE_TYPE = "REDACT";

    private static final String REDACT_SYMBOL_FIELD_NAME = "redact-symbol";
    private static final String REDACT_START_INDEX = "redact-start-index";
    private static final String REDACT_END_INDEX = "redact-end-index";

    /**
     * Instantiates a new Redact data field rule.
     *
     * @param ruleText the rule text
     * @throws JSONException the json exception
     */
    public RedactDataFieldRule(String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(SecurityRequest request, SecurityResponse response, DataStoreField entity) throws JSONException {
        String symbol = getStringFieldValue(REDACT_SYMBOL_FIELD_NAME);
        // The Integer field values are unboxed into int here.
        int startIndex = getIntegerFieldValue(REDACT_START_INDEX);
        int endIndex = getIntegerFieldValue(REDACT_END_INDEX);
        response.putRuleExecutor(entity.getId(), new RedactRuleExecutor(symbol, startIndex, endIndex));
    }

    private static class RedactRuleExecutor implements RuleExecuter {

        private final String symbol;
        private final int startIndex;
        private final int endIndex;

        public RedactRuleExecutor(String symbol, int startIndex, int endIndex) {
            this.symbol = symbol;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public String execute(String value) {
            // A null value passes through as null.
            if (value == null) {
                return null;
            }
            StringBuilder stringBuilder = new StringBuilder(value);
            // The range is applied only when the value is longer than startIndex and at least
            // endIndex long. Example: start 2, end 5, symbol "#" turn "abcdefg" into "ab###fg",
            // while "abcd" is returned unchanged. If startIndex is not below endIndex, the loop
            // does nothing.
            if (value != null && value.length() > startIndex && value.length() >= endIndex) {
                for (int i = startIndex; i < endIndex; i++) {
                    stringBuilder.setCharAt(i, symbol.charAt(0));
                }
            }
            return stringBuilder.toString();
        }
    }
}
