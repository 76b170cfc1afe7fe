/*
 * Marker type with no members; it bounds the rule type parameter of RuleEntity.
 */
package com.quatalix.edp.security.model.rule;

public interface RuleType {
}
