/*
 * Mutable SecurityResponse that starts as granted with no error, so it counts as a success until a
 * rule denies access or sets an error message. Field filters and rule executors live in two
 * separate hash maps keyed by data field id. Content filters build up in a list in the order they
 * are added. The getters hand out the maps and the list directly, so callers can change this
 * object's state through them.
 */
package com.quatalix.edp.security.model.impl;

import com.quatalix.edp.common.util.StringUtils;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.datafield.RuleExecuter;
import com.quatalix.edp.security.model.rule.datafield.filter.SecurityContentFilter;
import com.quatalix.edp.security.model.rule.datafield.filter.SecurityFieldFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.statement.Statement;

public class SecurityResponseImpl implements SecurityResponse {

    /**
     * Starts true, so a response that no rule touches grants access.
     */
    private boolean isAccessGranted = true;

    /**
     * Holds one filter per field id; adding a second filter for the same id replaces the first.
     */
    private Map<Long, SecurityFieldFilter> securityResponseFields = new HashMap<>();

    private List<SecurityContentFilter> securityContentFilters = new ArrayList<>();

    private String errorMessage;

    private Statement statement;

    private String failurePolicy;

    private String failurePolicyRule;

    private String failureType;

    /**
     * Kept apart from securityResponseFields, so putting an executor never changes what
     * getSecurityFieldFilter returns, and the reverse also holds.
     */
    private Map<Long, RuleExecuter> fieldRuleExecutors = new HashMap<>();

    @Override
    public Map<Long, SecurityFieldFilter> getSecurityResponseFields() {
        return securityResponseFields;
    }

    @Override
    public boolean isSuccess() {
        // For example, granted with errorMessage "x" gives false, and denied with no message also
        // gives false.
        return isAccessGranted && !hasError();
    }

    @Override
    public boolean isAccessGranted() {
        return isAccessGranted;
    }

    @Override
    public void setAccessGranted(boolean isAccessGranted) {
        this.isAccessGranted = isAccessGranted;
    }

    @Override
    public boolean hasError() {
        // Setting an error message alone is enough to make isSuccess return false.
        return !StringUtils.isEmpty(errorMessage);
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public Statement getStatement() {
        return statement;
    }

    @Override
    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    @Override
    public SecurityFieldFilter getSecurityFieldFilter(long fieldId) {
        // Returns null when no filter was added for the id.
        return securityResponseFields.get(fieldId);
    }

    @Override
    public void addSecurityFieldFilter(Long fieldId, SecurityFieldFilter securityResponseField) {
        securityResponseFields.put(fieldId, securityResponseField);
    }

    @Override
    public void addSecurityContentFilter(SecurityContentFilter contentFilter) {
        // Duplicates are kept, so a filter added twice appears twice.
        securityContentFilters.add(contentFilter);
    }

    @Override
    public List<SecurityContentFilter> getSecurityContentFilters() {
        return securityContentFilters;
    }

    @Override
    public void putRuleExecutor(Long dataFieldId, RuleExecuter ruleExecuter) {
        fieldRuleExecutors.put(dataFieldId, ruleExecuter);
    }

    @Override
    public RuleExecuter getRuleExecutor(Long dataFieldId) {
        return fieldRuleExecutors.get(dataFieldId);
    }

    @Override
    public String getFailureType() {
        return failureType;
    }

    @Override
    public String getFailurePolicy() {
        return failurePolicy;
    }

    @Override
    public String getFailurePolicyRule() {
        return failurePolicyRule;
    }

    @Override
    public void setFailureType(String type) {
        this.failureType = type;
    }

    @Override
    public void setFailurePolicy(String policy) {
        this.failurePolicy = policy;
    }

    @Override
    public void setFailurePolicyRule(String rule) {
        this.failurePolicyRule = rule;
    }
}
