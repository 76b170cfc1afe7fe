/*
 * Narrows SELECT queries on a data store by adding a SQL condition taken from the rule's JSON.
 * apply reads the 'op' and 'value' fields and accepts only the 'sql' operation. It then parses the
 * value as a condition, points the condition's columns at the query table and hands it to
 * appendExpression with the select body. Other statements pass untouched, and bad fields or an
 * unparsable value are reported on the response.
 */
package com.quatalix.edp.security.model.rule.datastore.impl;

import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.datastore.AbstractDataStoreRule;
import com.quatalix.edp.security.utils.SqlParserUtils;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;

import org.json.JSONException;

public class FilterDataStoreRule extends AbstractDataStoreRule {

    public static final String RULE_TYPE = "FILTER";

    private static final String TEMPLATE_UNSUPPORTED_OPERATION =
            "ACCESS_ERROR: Unsupported operation '%s' for '%s' rule!";

    private static final String TEMPLATE_INCORRECT_VALUE =
            "ACCESS_ERROR: Incorrect value expression '%s' for '%s' rule!";

    private static final String FIELD_OPERATION = "op";

    private static final String FIELD_VALUE = "value";

    /**
     * Only accepted 'op' value; equals is case-sensitive, so 'SQL' is rejected.
     */
    private static final String OPERATION_SQL = "sql";

    public FilterDataStoreRule(final String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(
            final SecurityRequest request,
            final SecurityResponse response,
            final DataStore entity
    ) throws JSONException {
        // Only SELECT statements are filtered; any other statement, or a null one, leaves the
        // response unchanged.
        final Statement statement = request.getStatement();
        if (!(statement instanceof Select)) {
            return;
        }

        final Select select = (Select) statement;
        final String operation = this.getStringFieldValue(FIELD_OPERATION);
        final String value = this.getStringFieldValue(FIELD_VALUE);
        // A missing field sets only an error message and stops, without the failure policy fields
        // that a parse error sets.
        if (operation == null || value == null) {
            response.setErrorMessage(
                    String.format(
                            TEMPLATE_INCORRECT_RULE_FORMAT,
                            RULE_TYPE
                    )
            );
            return;
        }

        // For example, op 'in' stops here with a message naming 'in' and FILTER.
        if (!OPERATION_SQL.equals(operation)) {
            response.setErrorMessage(
                    String.format(
                            TEMPLATE_UNSUPPORTED_OPERATION,
                            operation,
                            RULE_TYPE
                    )
            );
            return;
        }

        try {
            final Expression expression = CCJSqlParserUtil.parseCondExpression(value);
            final Table storeTable = this.getDataStoreTable(request, select);
            // With an aliased store table, columns get the table from
            // SqlParserUtils.getColumnTable; without an alias, queryTable is null and each
            // column's table is set to null.
            final Table queryTable = storeTable.getAlias() != null
                    ? SqlParserUtils.getColumnTable(storeTable)
                    : null;

            this.applyQueryAliases(queryTable, expression);
            this.appendExpression(request, select.getSelectBody(), expression);
        } catch (final JSQLParserException exception) {
            // A failed parse records the bad value and marks the failure with rule FILTER, an
            // empty policy and type 'value'.
            response.setErrorMessage(String.format(
                    TEMPLATE_INCORRECT_VALUE,
                    value,
                    RULE_TYPE
            ));
            response.setFailurePolicyRule(RULE_TYPE);
            response.setFailurePolicy("");
            response.setFailureType(FIELD_VALUE);
        }
    }

    /**
     * Set the query table on all column expressions of the condition.
     *
     * @param storeTable Table for filter statement
     * @param expression Expression for statement
     */
    private void applyQueryAliases(final Table storeTable, final Expression expression) {
        if (expression instanceof Column) {
            final Column column = (Column) expression;
            // Apply sql table for column (cod.deposit > 100 -> history.cod.deposit > 100)
            column.setTable(storeTable);
        } else if (expression instanceof BinaryExpression) {
            // Both sides are walked recursively, so in 'a > 1 AND b < 2' columns a and b are
            // reached through the AND and both comparisons; other expression kinds are not
            // descended into.
            final BinaryExpression binaryExpression = (BinaryExpression) expression;
            this.applyQueryAliases(storeTable, binaryExpression.getLeftExpression());
            this.applyQueryAliases(storeTable, binaryExpression.getRightExpression());
        }
    }

}
