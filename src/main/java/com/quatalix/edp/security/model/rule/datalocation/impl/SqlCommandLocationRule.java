/*
 * Gates one kind of SQL command behind a permission list and can cap the size of permitted
 * SELECTs. apply reads the command type and permissions from the rule text. If the request's
 * statement is not of the named kind, the rule does nothing. Otherwise isAccessAllowed decides
 * between a denial, which fills the error and failure fields, and a grant, which may replace the
 * response statement with a limited one.
 */
package com.quatalix.edp.security.model.rule.datalocation.impl;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.datalocation.AbstractDataLocationRule;
import com.quatalix.edp.security.utils.SqlParserUtils;

import java.util.List;

import net.sf.jsqlparser.statement.alter.Alter;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.update.Update;

import org.json.JSONException;

public class SqlCommandLocationRule extends AbstractDataLocationRule {

    public final static String RULE_TYPE = "SQL_COMMAND";

    private final static String TEMPLATE_NOT_ALLOWED_SQL_COMMAND = "ACCESS_ERROR: Execution of '%s' sql commands is not allowed!";

    private final static String FIELD_TYPE = "type";

    private final static String FIELD_PERMISSIONS = "permissions";

    private final static String FIELD_LIMIT = "limit";

    private final static String OPERATION_CREATE = "create";

    private final static String OPERATION_ALTER = "alter";

    private final static String OPERATION_DROP = "drop";

    private final static String OPERATION_SELECT = "select";

    private final static String OPERATION_INSERT = "insert";

    private final static String OPERATION_UPDATE = "update";

    private final static String OPERATION_DELETE = "delete";


    public SqlCommandLocationRule(String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(SecurityRequest request, SecurityResponse response, DataLocation entity) throws JSONException {

        String type = getStringFieldValue(FIELD_TYPE);
        List<String> permissions = getStringFieldValues(FIELD_PERMISSIONS);

        // A missing type or permission list is a malformed rule, so only the error message is set
        // and the access flag is left untouched.
        if (type == null || permissions == null) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
            return;
        }

        // type is lower-cased, so "SELECT" and "select" both match. A type outside the seven
        // listed falls through the switch with no statement check, so the permission test then
        // runs for any statement kind.
        switch (type.toLowerCase()) {
            case OPERATION_CREATE:
                // For "create", only a CreateTable statement is gated; any other statement ends
                // the rule without touching the response.
                if (!(request.getStatement() instanceof CreateTable)) {
                    return;
                }
                break;
            case OPERATION_ALTER:
                if (!(request.getStatement() instanceof Alter)) {
                    return;
                }
                break;
            case OPERATION_DROP:
                if (!(request.getStatement() instanceof Drop)) {
                    return;
                }
                break;
            case OPERATION_SELECT:
                if (!(request.getStatement() instanceof Select)) {
                    return;
                }
                break;
            case OPERATION_INSERT:
                if (!(request.getStatement() instanceof Insert)) {
                    return;
                }
                break;
            case OPERATION_UPDATE:
                if (!(request.getStatement() instanceof Update)) {
                    return;
                }
                break;
            case OPERATION_DELETE:
                if (!(request.getStatement() instanceof Delete)) {
                    return;
                }
                break;
        }

        // Unlike the other location rules, this rule writes the access flag in both outcomes, so a
        // later rule sees an explicit grant or denial.
        if (!isAccessAllowed(request, permissions)) {
            response.setAccessGranted(false);
            // The message repeats type as written in the rule text, not the lower-cased form.
            response.setErrorMessage(String.format(TEMPLATE_NOT_ALLOWED_SQL_COMMAND, type));
            response.setFailurePolicyRule(RULE_TYPE);
            response.setFailurePolicy("");
            response.setFailureType("command");
        } else {
            response.setAccessGranted(true);
            // The branch is chosen by the statement the response already holds, while the rewrite
            // starts from the request's statement. The result replaces the response statement.
            if (response.getStatement() instanceof Select) {
//                If access is granted checking the size limit of the query.
                Long limit = getLongFieldValue(FIELD_LIMIT);
                // With no limit field the statement is left as it is.
                if (limit != null) {
                    response.setStatement(SqlParserUtils.limitSelect((Select) request.getStatement(), limit));
                }
            }
        }
    }
}
