package com.quatalix.edp.security.model.rule;

import com.quatalix.edp.common.model.DbEntity;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityType;
import com.quatalix.edp.security.utils.SqlParserUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectVisitor;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for rules configured by JSON text holding a "fields" array of {name, value} objects. Gives
 * typed lookups by field name, a permission check, and a way to add WHERE conditions to SELECT
 * queries that read the request's data store.
 */
public abstract class AbstractRule<T extends DbEntity> implements Rule<T> {

    protected static final String TEMPLATE_UNSUPPORTED_SQL_QUERY = "ACCESS_ERROR: Unsupported sql query!";
    protected static final String TEMPLATE_INCORRECT_RULE_FORMAT = "ACCESS_ERROR: Incorrect '%s' rule format!";
    /**
     * Day comes before month, and the time is on the 24-hour clock.
     */
    protected static final String RULES_TEXT_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    private JSONObject ruleTextJson;

    /**
     * @param ruleText as string
     */
    public AbstractRule(String ruleText) throws JSONException {
        // Throws JSONException when the text is not a JSON object. The parsed object serves every
        // later lookup.
        ruleTextJson = new JSONObject(ruleText);
    }

    private JSONObject getRuleFieldByName(String fieldName) throws JSONException {

        // isNull is true for both a missing key and JSON null, so a rule without fields returns
        // null from every getter.
        if (ruleTextJson.isNull("fields")) {
            return null;
        }

        JSONArray fields = ruleTextJson.getJSONArray("fields");

        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            // Throws JSONException if an entry lacks "name". The first entry with a matching name
            // wins, and later duplicates are ignored.
            String name = field.getString("name");

            if (fieldName.equals(name)) {
                return field;
            }
        }

        return null;
    }

    /**
     * Getting datetime field.
     *
     * @param dateFieldName - date field name
     * @param timeFieldName - time field name
     * @return joined datetime value
     */
    protected Date getDateFieldValue(String dateFieldName, String timeFieldName) throws ParseException, JSONException {

        // Either part missing gives null. Both parts are joined with one space and parsed as one
        // "date time" string.
        String dateFieldValue = getStringFieldValue(dateFieldName);
        String timeFieldValue = getStringFieldValue(timeFieldName);

        // Creates a new SimpleDateFormat on each call because instances keep mutable parse state
        // and must not be shared across threads.
        return dateFieldValue != null && timeFieldValue != null
                ? new SimpleDateFormat(RULES_TEXT_DATE_FORMAT)
                .parse(dateFieldValue + " " + timeFieldValue)
                : null;
    }

    /**
     * Getting integer field.
     *
     * @param fieldName - field name
     */
    protected Integer getIntegerFieldValue(String fieldName) throws JSONException {

        JSONObject field = getRuleFieldByName(fieldName);

        // A missing field or a null value gives null, not 0. A value that is not numeric throws
        // JSONException.
        return field != null && !field.isNull("value")
                ? Integer.valueOf(field.getInt("value"))
                : null;
    }

    /**
     * Getting long field.
     *
     * @param fieldName - field name
     */
    protected Long getLongFieldValue(String fieldName) throws JSONException {

        JSONObject field = getRuleFieldByName(fieldName);

        return field != null && !field.isNull("value")
                ? Long.valueOf(field.getLong("value"))
                : null;
    }

    /**
     * Getting string field.
     *
     * @param fieldName - field name
     */
    protected String getStringFieldValue(String fieldName) throws JSONException {

        JSONObject field = getRuleFieldByName(fieldName);

        return field != null && !field.isNull("value")
                ? field.getString("value")
                : null;
    }

    /**
     * Getting list of string value field values.
     *
     * @param fieldName - field name
     */
    protected List<String> getStringFieldValues(String fieldName) throws JSONException {

        JSONObject field = getRuleFieldByName(fieldName);

        // The value must be a JSON array. A scalar value makes getJSONArray throw.
        JSONArray jsonArray = field != null && !field.isNull("value")
                ? field.getJSONArray("value")
                : null;

        if (jsonArray == null) {
            return null;
        }

        List<String> fieldValues = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {

            // Null entries are skipped, so the list can be shorter than the array. An empty array
            // gives an empty list, while a missing field gives null.
            if (!jsonArray.isNull(i)) {
                fieldValues.add(jsonArray.getString(i));
            }
        }

        return fieldValues;
    }

    /**
     * Check whether user has the permissions required by the requested security types.
     *
     * @param request     - security request
     * @param permissions - granted permissions ("read", "write")
     */
    protected boolean isAccessAllowed(
            SecurityRequest request,
            List<String> permissions) {

        List<SecurityType> securityTypes = request.getSecurityTypes();

        // A null or empty list of types or permissions always denies.
        if (CollectionUtils.isEmpty(securityTypes) || CollectionUtils.isEmpty(permissions))
            return false;

        // Any one satisfied type grants access. For example, types [EDIT, ACCESS] with permissions
        // ["read"] return true.
        for (SecurityType securityType : securityTypes) {

            switch (securityType) {

                case ACCESS:
                case DOWNLOAD:

                    if (permissions.contains("read")) {
                        return true;
                    }

                    break;
                case ADD_CHILD:
                case EDIT:
                case DELETE:

                    if (permissions.contains("write")) {
                        return true;
                    }

                    break;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Getting data store table.
     *
     * @param request - data store security request
     * @param select  - 'Select' type sql query
     */
    protected Table getDataStoreTable(
            SecurityRequest request,
            Select select) {

        // Only a plain SELECT is handled. Set operations and WITH bodies throw
        // IllegalStateException here.
        if (select.getSelectBody() instanceof PlainSelect) {
            return getDataStoreTable(request, (PlainSelect) select.getSelectBody());
        } else {
            throw new IllegalStateException("Unsupported select request: " + select.toString());
        }
    }

    /**
     * Getting data store table.
     *
     * @param request - data store security request
     * @param select  - 'Select' type sql query
     */
    protected Table getDataStoreTable(
            SecurityRequest request,
            PlainSelect select
    ) {

        //Checking 'From Item'
        Table fromTable = getDataStoreTable(request, select.getFromItem());

        // A match in FROM wins, and joins are searched only when FROM does not name the data
        // store.
        if (fromTable != null) {
            return fromTable;
        }

        // getJoins() is null when the query has no joins.
        if (select.getJoins() != null) {

            //Iterating joins
            for (Join join : select.getJoins()) {

                //Using 'right' join side only
                Table joinTable = getDataStoreTable(request, join.getRightItem());

                if (joinTable != null) {
                    return joinTable;
                }
            }
        }

        return null;
    }

    /**
     * Getting data store table.
     *
     * @param request  - data store security request
     * @param fromItem - 'Select' sql query 'From' part
     */
    protected Table getDataStoreTable(
            SecurityRequest request,
            FromItem fromItem
    ) {

        if (fromItem != null) {
            // Subqueries and other non-table FROM items throw instead of being skipped, which
            // fails the whole lookup.
            if (fromItem instanceof Table) {
                return getDataStoreTable(request, (Table) fromItem);
            } else {
                throw new IllegalStateException("Unsupported 'FromItem' implementation: "
                        + fromItem.getClass().toString());
            }
        }

        return null;
    }

    /**
     * Getting data store table.
     *
     * @param request    - data store security request
     * @param dataSource - 'Select' type sql query data source
     * @return Table object
     */
    protected Table getDataStoreTable(
            SecurityRequest request,
            Table dataSource
    ) {

        // Without a data store on the request, no table can match.
        if (request.getDataStore() == null || dataSource == null) {
            return null;
        }

        // Matching either the plain table name or the schema-qualified name against the data store name
        if (dataSource.getName().equals(request.getDataStore().getName()) ||
                SqlParserUtils.getTableNameWithSchema(dataSource).equals(request.getDataStore().getName())) {
            return dataSource;
        }

        return null;
    }

    /**
     * Appending new 'where' expression,
     * as if 'where' clause exists all appends runs as 'and' operator.
     *
     * @param request         - security request.
     * @param selectBody      - select body.
     * @param whereExpression - appending where expression.
     */
    protected void appendExpression(
            final SecurityRequest request,
            SelectBody selectBody,
            final Expression whereExpression
    ) {

        // A plain select gets the condition only when it reads the data store table. Set
        // operations and WITH items recurse into each body, so every matching branch is
        // restricted.
        selectBody.accept(new SelectVisitor() {

            @Override
            public void visit(PlainSelect plainSelect) {

                if (getDataStoreTable(request, plainSelect) != null) {

                    //creating 'AndExpression' if 'where' clause yet exists
                    if (plainSelect.getWhere() != null) {
                        // Keeps the existing and the new condition one operand each, so the result is old AND
                        // new. The same whereExpression instance is attached to every matching
                        // branch.
                        plainSelect.setWhere(new AndExpression(new Parenthesis(plainSelect.getWhere()), new Parenthesis(whereExpression)));
                    } else {
                        plainSelect.setWhere(whereExpression);
                    }
                }
            }

            /**
             * If set operation list exists.
             *
             * @param setOpList - set operation list
             */
            @Override
            public void visit(SetOperationList setOpList) {

                // Each branch is checked on its own, and branches that do not read the data store
                // are left unchanged.
                for (SelectBody operationBody : setOpList.getSelects()) {
                    appendExpression(request, operationBody, whereExpression);
                }
            }

            /**
             * Appending to the 'with' item select body.
             *
             * @param withItem - 'with' item
             */
            @Override
            public void visit(WithItem withItem) {
                appendExpression(request, withItem.getSelectBody(), whereExpression);
            }
        });
    }
}
