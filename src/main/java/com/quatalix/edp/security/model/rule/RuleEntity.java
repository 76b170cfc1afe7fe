/*
 * Deprecated XML-bound pairing of a rule type with a list of rule fields, both typed by
 * parameters.
 */
package com.quatalix.edp.security.model.rule;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@Deprecated
@XmlType
public interface RuleEntity<T extends RuleType, F extends RuleField> {

    T getRuleType();

    void setRuleType(T ruleType);

    List<F> getRuleFields();

    void setRuleFields(List<F> fields);
}
