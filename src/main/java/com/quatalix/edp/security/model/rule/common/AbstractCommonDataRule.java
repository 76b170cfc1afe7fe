/*
 * Base for common data rules that only hands the rule text to AbstractRule's constructor, which
 * may throw JSONException.
 */
package com.quatalix.edp.security.model.rule.common;

import com.quatalix.edp.common.model.DbEntity;
import com.quatalix.edp.security.model.rule.AbstractRule;

import org.json.JSONException;

public abstract class AbstractCommonDataRule<T extends DbEntity> extends AbstractRule<T> implements CommonDataRule<T> {
    public AbstractCommonDataRule(String ruleText) throws JSONException {
        super(ruleText);
    }
}
