package com.quatalix.edp.profile.rule.impl;

import com.quatalix.edp.db.dto.ProfilerRules;
import com.quatalix.edp.profile.rule.AbstractRule;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of Reg Exp rules based on input attributes. Based on the value holding by "pattern" parameter
 * it will match it to the given input.
 *
 */
public class RegexRule extends AbstractRule {

    /**
     * The Constant LOGGER.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RegexRule.class);

    /** Predefined attribute pattern value */
    private static final String PATTERN_ATTRIBUTE_NAME = "pattern";

    /**
     * Instantiates a new regex rule.
     *
     * @param rule the rule
     */
    public RegexRule(final ProfilerRules rule) {
        super(rule);
    }

    @Override
    public boolean validate(String value) {
        final String pattern = getPattern();
        if (pattern != null) {
            try {
                // matches() requires the whole value to match: "\\d+" accepts "123" but not
                // "a123". A null value throws NullPointerException.
                return Pattern.compile(pattern).matcher(value).matches();
            } catch (PatternSyntaxException e) {
                LOGGER.error("", e);
                return false;
            }
        }

        // A rule with no "pattern" property rejects every value.
        return false;
    }

    /**
     * Gets the pattern.
     *
     * @return the pattern
     */
    public String getPattern() {
        return getStringProperty(PATTERN_ATTRIBUTE_NAME);
    }

}
