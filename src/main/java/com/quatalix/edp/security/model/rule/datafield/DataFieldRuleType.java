/*
 * Deprecated marker for data field rule types, extending RuleType with no members.
 */
package com.quatalix.edp.security.model.rule.datafield;

import com.quatalix.edp.security.model.rule.RuleType;

@Deprecated
public interface DataFieldRuleType extends RuleType {

}
