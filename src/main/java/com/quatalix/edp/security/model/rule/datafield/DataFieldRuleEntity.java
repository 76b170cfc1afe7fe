/*
 * Deprecated rule entity tying DataFieldRuleType to SimpleRuleField through RuleEntity, with no
 * members of its own.
 */
package com.quatalix.edp.security.model.rule.datafield;

import com.quatalix.edp.security.model.rule.RuleEntity;
import com.quatalix.edp.security.model.rule.impl.SimpleRuleField;

@Deprecated
public interface DataFieldRuleEntity extends RuleEntity<DataFieldRuleType, SimpleRuleField> {

}
