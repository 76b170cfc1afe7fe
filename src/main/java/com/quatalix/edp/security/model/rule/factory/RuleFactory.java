/*
 * Creates a rule for an entity type from its type name and JSON text.
 */
package com.quatalix.edp.security.model.rule.factory;

import com.quatalix.edp.common.model.DbEntity;
import com.quatalix.edp.security.model.rule.Rule;

import org.json.JSONException;

public interface RuleFactory<T extends DbEntity> {

    Rule<T> get(String ruleType, String ruleText) throws JSONException;

}
