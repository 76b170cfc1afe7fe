/*
 * Pairs one field id with the field filter held under the ruleExecuter name.
 */
package com.quatalix.edp.security.model;

import com.quatalix.edp.security.model.rule.datafield.filter.SecurityFieldFilter;

public interface SecurityResponseField extends Response {
    long getFieldId();

    void setFieldId(long fieldId);

    SecurityFieldFilter getRuleExecuter();

    void setRuleExecuter(SecurityFieldFilter ruleExecuter);
}
