package com.quatalix.edp.profile.rule.model;

/**
 * EDP types of Profile Rules. Contains the list of rules included in the type
 */
public enum RuleType {
    /**
     * A new type also needs a case in RuleFactory, whose default returns null.
     */
    REGEX
}
