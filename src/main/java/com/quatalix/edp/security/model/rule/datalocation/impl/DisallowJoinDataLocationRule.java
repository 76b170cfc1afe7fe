/*
 * Rejects SELECT statements that reference both of two configured tables. apply ignores statements
 * that are not a SELECT and reads the two qualified names from the rule text. It then walks every
 * table the parser finds in the select body. When both names appear, it fills the response's error
 * message and failure fields; otherwise the response is left untouched.
 */
package com.quatalix.edp.security.model.rule.datalocation.impl;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.datalocation.AbstractDataLocationRule;
import com.quatalix.edp.security.utils.SqlParserUtils;

import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;

import org.json.JSONException;

public class DisallowJoinDataLocationRule extends AbstractDataLocationRule {

    public final static String RULE_TYPE = "DISALLOW_JOIN";

    private final static String TEMPLATE_NOT_ALLOWED_JOIN = "ACCESS_ERROR: Join '%s' and '%s' is not allowed!";

    private final static String FIELD_DATA_STORE_1 = "firstDataStore";

    private final static String FIELD_DATA_STORE_2 = "secondDataStore";

    public DisallowJoinDataLocationRule(String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(SecurityRequest request, SecurityResponse response, DataLocation entity) throws JSONException {
        Statement statement = request.getStatement();

        if (!(statement instanceof Select)) {
            return;
        }

        Select select = (Select) statement;


        String dataStore1 = getStringFieldValue(FIELD_DATA_STORE_1);
        String dataStore2 = getStringFieldValue(FIELD_DATA_STORE_2);

        // A missing name means the rule text is malformed, so only an error message is set, with
        // no failure rule or type.
        if (dataStore1 == null || dataStore2 == null) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
            return;
        }

        boolean containsDataStore1 = false;
        boolean containsDataStore2 = false;

        for (Table table : SqlParserUtils.getAllTables(select.getSelectBody())) {

            // Names must match the schema-qualified form exactly, including case. The else-if lets
            // one table entry set at most one flag. So if both settings hold the same name, a
            // single occurrence sets only the first flag, and a self-join sets the second flag on
            // the next occurrence.
            if (!containsDataStore1 && dataStore1.equals(SqlParserUtils.getTableNameWithSchema(table))) {
                containsDataStore1 = true;
            } else if (!containsDataStore2 && dataStore2.equals(SqlParserUtils.getTableNameWithSchema(table))) {
                containsDataStore2 = true;
            }
        }

        if (containsDataStore1 && containsDataStore2) {
            response.setErrorMessage(String.format(TEMPLATE_NOT_ALLOWED_JOIN, dataStore1, dataStore2));
            response.setFailurePolicyRule(RULE_TYPE);
            response.setFailurePolicy("");
            response.setFailureType("join");
        }
    }
}
