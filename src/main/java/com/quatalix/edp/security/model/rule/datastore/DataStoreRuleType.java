/*
 * Deprecated marker for data store rule types; it extends RuleType and adds no members.
 */
package com.quatalix.edp.security.model.rule.datastore;

import com.quatalix.edp.security.model.rule.RuleType;

@Deprecated
public interface DataStoreRuleType extends RuleType {

}
