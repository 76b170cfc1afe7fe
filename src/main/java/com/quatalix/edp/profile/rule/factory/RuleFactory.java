package com.quatalix.edp.profile.rule.factory;

import com.quatalix.edp.db.dto.ProfilerRules;
import com.quatalix.edp.profile.rule.Rule;
import com.quatalix.edp.profile.rule.impl.RegexRule;

import org.springframework.stereotype.Component;

/**
 * The Class RuleFactory.
 */
@Component
public class RuleFactory {

    /**
     * Creates the.
     *
     * @param rule the rule
     * @return the rule
     */
    public Rule create(final ProfilerRules rule) {
        // Only REGEX builds a rule; any other type returns null, and a null type throws
        // NullPointerException in the switch.
        switch (rule.getType()) {
        case REGEX:
            return new RegexRule(rule);
        default:
            return null;
        }
    }
}
