/*
 * Base for rules that act on a DataStore: it fixes the rule's entity type and passes the JSON rule
 * text unchanged to AbstractRule.
 */
package com.quatalix.edp.security.model.rule.datastore;

import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.security.model.rule.AbstractRule;

import org.json.JSONException;

public abstract class AbstractDataStoreRule extends AbstractRule<DataStore> implements DataStoreRule {

    public AbstractDataStoreRule(String ruleText) throws JSONException {
        super(ruleText);
    }

}
