/*
 * Deprecated rule response that also carries a field id as a long and the SecurityFieldFilter for
 * that field, through plain getters and setters.
 */
package com.quatalix.edp.security.model.rule.datafield;

import com.quatalix.edp.security.model.rule.RuleResponse;
import com.quatalix.edp.security.model.rule.datafield.filter.SecurityFieldFilter;

@Deprecated
public interface DataFieldRuleResponse extends RuleResponse {

    long getFieldId();

    void setFieldId(long fieldId);

    SecurityFieldFilter getRuleExecuter();

    void setRuleExecuter(SecurityFieldFilter ruleExecuter);

}
