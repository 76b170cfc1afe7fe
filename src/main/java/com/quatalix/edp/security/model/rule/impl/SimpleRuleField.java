/*
 * Deprecated plain implementation of RuleField holding a name and a value, both null until set,
 * with no checks in the accessors.
 */
package com.quatalix.edp.security.model.rule.impl;

import com.quatalix.edp.security.model.rule.RuleField;

/**
 * A named value of a rule.
 */
@Deprecated
public class SimpleRuleField implements RuleField {

    private String name;

    private String value;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }
}
