/*
 * Deprecated entity contract binding RuleEntity to data store rule types and simple rule fields.
 */
package com.quatalix.edp.security.model.rule.datastore;

import com.quatalix.edp.security.model.rule.RuleEntity;
import com.quatalix.edp.security.model.rule.impl.SimpleRuleField;

@Deprecated
public interface DataStoreRuleEntity extends RuleEntity<DataStoreRuleType, SimpleRuleField> {

}
