/*
 * Deprecated marker that ties rule entities to location rule types and SimpleRuleField fields.
 */
package com.quatalix.edp.security.model.rule.datalocation;

import com.quatalix.edp.security.model.rule.RuleEntity;
import com.quatalix.edp.security.model.rule.impl.SimpleRuleField;

@Deprecated
public interface DataLocationRuleEntity extends RuleEntity<DataLocationRuleType, SimpleRuleField> {
}
