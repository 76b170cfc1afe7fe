/*
 * Adds a row-limiting condition on one data field to a SELECT query. The operator and value are
 * read from the rule's JSON fields and turned into condition text such as "alias.salary > 10".
 * That text is parsed with JSqlParser and passed to appendExpression together with the select
 * body. Statements that are not SELECT are left as they are. Bad rule content is reported through
 * the response error message rather than thrown.
 */
package com.quatalix.edp.security.model.rule.datafield.impl;

import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.datafield.AbstractDataFieldRule;
import com.quatalix.edp.security.utils.SqlParserUtils;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;

import org.json.JSONException;

/**
 * The type Filter data field rule.
 */
public class FilterDataFieldRule extends AbstractDataFieldRule {

    /**
     * The constant RULE_TYPE.
     */
    public static final String RULE_TYPE = "FILTER_FLD";

    /**
     * The first template takes the operation, then the rule type. The second takes the raw value,
     * then the rule type.
     */
    private static final String TEMPLATE_UNSUPPORTED_OPERATION = "ACCESS_ERROR: Unsupported operation '%s' for '%s' rule!";
    private static final String TEMPLATE_INCORRECT_VALUE = "ACCESS_ERROR: Incorrect value expression '%s' for '%s' rule!";

    private static final String FIELD_OPERATION = "op";
    private static final String FIELD_VALUE = "value";
    private static final String OPERATION_EQ = "eq";
    private static final String OPERATION_NE = "ne";
    private static final String OPERATION_GT = "gt";
    private static final String OPERATION_LT = "lt";
    private static final String OPERATION_GTE = "gte";
    private static final String OPERATION_LTE = "lte";
    private static final String OPERATION_LIKE = "like";

    /**
     * Instantiates a new Filter data field rule.
     *
     * @param ruleText the rule text
     * @throws JSONException the json exception
     */
    public FilterDataFieldRule(String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(SecurityRequest request, SecurityResponse response, DataStoreField entity) throws JSONException {
        Statement statement = request.getStatement();
        if (!(statement instanceof Select)) {
            return;
        }

        Select select = (Select) statement;
        String operation = getStringFieldValue(FIELD_OPERATION);
        String value = getStringFieldValue(FIELD_VALUE);

        // If either field is missing, the error is set and the statement is left unchanged.
        if (operation == null || value == null) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
            return;
        }
        // The column is qualified only when the data store table has an alias. Otherwise it stays
        // bare, giving for example "salary = 5".
        Table table = getDataStoreTable(request, select);
        Table columnTable = null;
        if (table.getAlias() != null) {
            columnTable = SqlParserUtils.getColumnTable(table);
        }

        Column column = new Column(columnTable, entity.getName());
        String sqlExpression = column.toString();

        switch (operation) {
            case OPERATION_EQ:
                sqlExpression += " = ";
                break;
            case OPERATION_NE:
                // Negation wraps the whole comparison. Example: ne with value 5 on salary builds
                // "not salary = 5".
                sqlExpression = "not " + sqlExpression + " = ";
                break;
            case OPERATION_GT:
                sqlExpression += " > ";
                break;
            case OPERATION_LT:
                sqlExpression += " < ";
                break;
            case OPERATION_GTE:
                sqlExpression += " >= ";
                break;
            case OPERATION_LTE:
                sqlExpression += " <= ";
                break;
            case OPERATION_LIKE:
                sqlExpression += " like ";
                break;
            // Only this error path also fills in the failure rule, policy and type on the
            // response.
            default:
                response.setErrorMessage(String.format(TEMPLATE_UNSUPPORTED_OPERATION, operation, RULE_TYPE));
                response.setFailurePolicyRule(RULE_TYPE);
                response.setFailurePolicy("");
                response.setFailureType("operation");
                return;
        }

        // The value is appended to the SQL text exactly as given, so text literals must carry
        // their own quotes. Example: eq with value 'HR' on dept gives dept = 'HR'.
        sqlExpression += value;

        // If parsing fails, the statement stays unchanged and the error names the value as given.
        try {
            Expression expression = CCJSqlParserUtil.parseCondExpression(sqlExpression);
            appendExpression(request, select.getSelectBody(), expression);
        } catch (JSQLParserException e) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_VALUE, value, RULE_TYPE));
        }
    }
}
