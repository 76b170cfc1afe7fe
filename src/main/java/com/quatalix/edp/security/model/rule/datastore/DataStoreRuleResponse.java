/*
 * Deprecated response contract for data store rules, holding a success flag, an error message and
 * a JSqlParser Statement, each with a getter and setter.
 */
package com.quatalix.edp.security.model.rule.datastore;

import com.quatalix.edp.security.model.rule.RuleResponse;

import net.sf.jsqlparser.statement.Statement;

@Deprecated
public interface DataStoreRuleResponse extends RuleResponse {

    boolean isSuccess();

    void setSuccess(boolean success);

    String getErrorMessage();

    void setErrorMessage(String errorMessage);

    Statement getStatement();

    void setStatement(Statement statement);

}
