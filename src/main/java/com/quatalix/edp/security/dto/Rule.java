package com.quatalix.edp.security.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A directory group rule: the group it fills, the users it never takes, and for an attribute rule
 * the condition on an LDAP attribute.
 */
@Getter
@Setter
public class Rule {

    private RuleType type;

    private String group;

    private List<String> excludedUsers = new ArrayList<>();

    private Condition condition;

    @Getter
    @Setter
    public static class Condition {

        private String name;

        private String value;

        private OperationType op;
    }
}
