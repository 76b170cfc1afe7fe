/*
 * Binds the generic rule base to DataLocation entities, so location rules share rule-text parsing
 * from AbstractRule and are typed as DataLocationRule.
 */
package com.quatalix.edp.security.model.rule.datalocation;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.security.model.rule.AbstractRule;

import org.json.JSONException;

public abstract class AbstractDataLocationRule extends AbstractRule<DataLocation> implements DataLocationRule {


    public AbstractDataLocationRule(String ruleText) throws JSONException {
        super(ruleText);
    }
}
