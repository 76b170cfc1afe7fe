/*
 * The two rule kinds, attribute and group, as plain enum constants.
 */
package com.quatalix.edp.security.dto;

public enum RuleType {
	attribute, group
}
