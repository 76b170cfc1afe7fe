/*
 * Carries the outcome of a security check: whether access is granted, an error message, and the
 * SQL statement. Rules add field filters and rule executors keyed by data field id, add content
 * filters to a list, and record the failure type, policy and rule as text.
 */
package com.quatalix.edp.security.model;

import com.quatalix.edp.security.model.rule.datafield.RuleExecuter;
import com.quatalix.edp.security.model.rule.datafield.filter.SecurityContentFilter;
import com.quatalix.edp.security.model.rule.datafield.filter.SecurityFieldFilter;

import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.statement.Statement;

public interface SecurityResponse extends Response {

    /**
     * In SecurityResponseImpl this is true only when access is granted and no error message is
     * set.
     */
    boolean isSuccess();

    boolean isAccessGranted();

    void setAccessGranted(boolean isAccessGranted);

    boolean hasError();

    String getErrorMessage();

    void setErrorMessage(String errorMessage);

    Statement getStatement();

    void setStatement(Statement statement);

    /////////////////////////////////// RULES

    SecurityFieldFilter getSecurityFieldFilter(long fieldId);

    void addSecurityFieldFilter(Long fieldId, SecurityFieldFilter securityResponseField);

    void addSecurityContentFilter(SecurityContentFilter contentFilter);

    List<SecurityContentFilter> getSecurityContentFilters();

    void putRuleExecutor(Long dataFieldId, RuleExecuter ruleExecuter);

    RuleExecuter getRuleExecutor(Long dataFieldId);

    /**
     * Returns the same filters that getSecurityFieldFilter looks up, keyed by field id.
     */
    Map<Long, SecurityFieldFilter> getSecurityResponseFields();

    /////////////////////////////////// PROPERTIES

    String getFailureType();

    String getFailurePolicy();

    String getFailurePolicyRule();

    void setFailureType(String failureType);

    void setFailurePolicy(String failurePolicy);

    void setFailurePolicyRule(String failurePolicyRule);

}
