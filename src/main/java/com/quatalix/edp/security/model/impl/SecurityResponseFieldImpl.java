/*
 * Plain holder for a field id and its field filter, with no checks on either value.
 */
package com.quatalix.edp.security.model.impl;

import com.quatalix.edp.security.model.SecurityResponseField;
import com.quatalix.edp.security.model.rule.datafield.filter.SecurityFieldFilter;

public class SecurityResponseFieldImpl implements SecurityResponseField {

    /**
     * Stays 0 until setFieldId is called.
     */
    private long fieldId;

    /**
     * Null until set; the getter returns whatever was last stored.
     */
    private SecurityFieldFilter ruleExecuter;

    @Override
    public long getFieldId() {
        return fieldId;
    }

    @Override
    public void setFieldId(long fieldId) {
        this.fieldId = fieldId;
    }

    @Override
    public SecurityFieldFilter getRuleExecuter() {
        return ruleExecuter;
    }

    @Override
    public void setRuleExecuter(SecurityFieldFilter ruleExecuter) {
        this.ruleExecuter = ruleExecuter;
    }
}
