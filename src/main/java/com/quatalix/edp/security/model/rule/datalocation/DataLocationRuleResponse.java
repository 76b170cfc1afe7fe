/*
 * Deprecated response contract for location rules, carrying a success flag and an error message
 * alongside RuleResponse.
 */
package com.quatalix.edp.security.model.rule.datalocation;

import com.quatalix.edp.security.model.rule.RuleResponse;

@Deprecated
public interface DataLocationRuleResponse extends RuleResponse {
    boolean isSuccess();

    void setSuccess(boolean success);

    String getErrorMessage();

    void setErrorMessage(String errorMessage);
}
