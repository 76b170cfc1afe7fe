/*
 * Deprecated marker for location rule kinds that adds nothing to RuleType.
 */
package com.quatalix.edp.security.model.rule.datalocation;

import com.quatalix.edp.security.model.rule.RuleType;

@Deprecated
public interface DataLocationRuleType extends RuleType {
}
