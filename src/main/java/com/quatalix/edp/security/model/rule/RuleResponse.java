/*
 * Marker type with no members, so any class can implement it.
 */
package com.quatalix.edp.security.model.rule;

public interface RuleResponse {
}
