/*
 * Masks one data field in two ways. It rewrites the SELECT so the database returns masked text for
 * that column, and it registers a SecurityFieldFilter that masks values in code. Both use a mask
 * made by repeating the rule's char length times. The type chooses how the mask is applied: all
 * replaces the whole value, left covers the first length characters and right covers the last. The
 * statement is rewritten before the filter is created, so an unknown type sets the same error
 * twice.
 */
package com.quatalix.edp.security.model.rule.datafield.impl;

import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.datafield.AbstractDataFieldRule;
import com.quatalix.edp.security.model.rule.datafield.RuleExecuter;
import com.quatalix.edp.security.model.rule.datafield.filter.SecurityFieldFilter;
import com.quatalix.edp.security.model.rule.datafield.filter.impl.MaskAllDataFieldFilter;
import com.quatalix.edp.security.model.rule.datafield.filter.impl.MaskLeftDataFieldFilter;
import com.quatalix.edp.security.model.rule.datafield.filter.impl.MaskRightDataFieldFilter;
import com.quatalix.edp.security.utils.SqlParserUtils;

import net.sf.jsqlparser.expression.Alias;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;

import org.json.JSONException;

/**
 * The type Mask data field rule.
 */
public class MaskDataFieldRule extends AbstractDataFieldRule {

    /**
     * The constant RULE_TYPE.
     */
    public static final String RULE_TYPE = "MASK";

    private static final String FIELD_TYPE = "type";
    private static final String FIELD_LENGTH = "length";
    private static final String FIELD_CHAR = "char";
    private static final String TYPE_ALL = "all";
    private static final String TYPE_RIGHT = "right";
    private static final String TYPE_LEFT = "left";

    /**
     * Instantiates a new Mask data field rule.
     *
     * @param ruleText the rule text
     * @throws JSONException the json exception
     */
    public MaskDataFieldRule(String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(SecurityRequest request, SecurityResponse response, DataStoreField entity) throws JSONException {
        String type = getStringFieldValue(FIELD_TYPE);
        String replaceOn = getStringFieldValue(FIELD_CHAR);
        // All three fields are required. length is read as an Integer so that a missing value
        // shows up as null.
        Integer length = getIntegerFieldValue(FIELD_LENGTH);

        if (type == null || replaceOn == null || length == null) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
            return;
        }

        // Example: char "*" with length 3 gives "***". A length of zero or less gives an empty
        // mask. A longer char is repeated whole, so "ab" with length 2 gives "abab".
        String mask = "";
        for (int i = 0; i < length; i++) {
            mask += replaceOn;
        }

        // The filter is still registered even when buildStatement has set an error.
        buildStatement(request, response, entity, type, mask, length);
        SecurityFieldFilter securityFilter = getSecurityFilter(type, mask, length);
        if (securityFilter == null) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
        } else {
            response.addSecurityFieldFilter(entity.getId(), securityFilter);
        }

    }

    /**
     * Gets security filter.
     *
     * @param type   the type
     * @param mask   the mask
     * @param length the length
     * @return the security filter
     */
    public SecurityFieldFilter getSecurityFilter(String type, String mask, Integer length) {
        // The all filter returns the mask whatever the input. The left and right filters overwrite
        // exactly length characters with the mask's first character, but only when the value has
        // at least length characters. Shorter values are returned unchanged, and null stays null.
        switch (type) {
            case TYPE_ALL:
                return new MaskAllDataFieldFilter(mask);
            case TYPE_LEFT:
                return new MaskLeftDataFieldFilter(mask, length);
            case TYPE_RIGHT:
                return new MaskRightDataFieldFilter(mask, length);
            default:
                return null;
        }
    }

    /**
     * Build statement.
     *
     * @param request  the request
     * @param response the response
     * @param entity   the entity
     * @param type     the type
     * @param mask     the mask
     * @param length   the length
     */
    public void buildStatement(SecurityRequest request, SecurityResponse response, DataStoreField entity, String type, String mask, Integer length) {
        Statement statement = request.getStatement();
        // A statement that is not a SELECT is left alone, and no error is set.
        if (!(statement instanceof Select)) return;
        Select select = (Select) statement;
        SelectExpressionItem entitySelectItem = null;
        // A * or table.* wildcard is split so this field becomes its own expression item, and the
        // other columns stay as they were. A plain column item is reused in place. Any other
        // expression leaves entitySelectItem null, which gives the unsupported-query error.
        SelectItem selectItem = getDataFieldSelectItem(request, entity, select);
        if (selectItem instanceof AllColumns) {
            entitySelectItem = splitToColumn(request, entity, select, (AllColumns) selectItem);
        } else if (selectItem instanceof AllTableColumns) {
            entitySelectItem = splitToColumn(request, entity, select, (AllTableColumns) selectItem);
        } else if (selectItem instanceof SelectExpressionItem) {
            SelectExpressionItem expressionItem = (SelectExpressionItem) selectItem;
            if (expressionItem.getExpression() instanceof Column) {
                entitySelectItem = expressionItem;
            }
        }
        if (entitySelectItem == null) {
            response.setErrorMessage(TEMPLATE_UNSUPPORTED_SQL_QUERY);
        } else {
            switch (type) {
                case TYPE_ALL:
                    // The column is replaced by the mask literal. The alias restores the field
                    // name, so the result column keeps its name.
                    entitySelectItem.setExpression(new StringValue(mask));
                    entitySelectItem.setAlias(new Alias(entity.getName()));
                    break;
                case TYPE_LEFT:
                    // Builds CONCAT('mask', SUBSTRING(col, length + 1)).
                    Function substrFunction = SqlParserUtils.createFunction("SUBSTRING", entitySelectItem.getExpression(), new LongValue(length + 1));
                    // Example: length 2 on column code keeps the characters from position 3 on and
                    // puts the mask in front of them.
                    Function concatFunction = SqlParserUtils.createFunction("CONCAT", new StringValue('\'' + mask + '\''), substrFunction);
                    entitySelectItem.setExpression(concatFunction);
                    entitySelectItem.setAlias(new Alias(entity.getName()));
                    break;
                case TYPE_RIGHT:
                    Function lengthFunction = SqlParserUtils.createFunction("LENGTH", entitySelectItem.getExpression());
                    // The kept part is SUBSTRING(col, 1, LENGTH(col) - length), and the mask is
                    // appended after it. Example: length 4 on a 10-character value keeps the first
                    // 6 characters.
                    substrFunction = SqlParserUtils.createFunction("SUBSTRING", entitySelectItem.getExpression(), new LongValue(1), SqlParserUtils.createSubtraction(lengthFunction, new LongValue(length)));
                    concatFunction = SqlParserUtils.createFunction("CONCAT", substrFunction, new StringValue('\'' + mask + '\''));
                    entitySelectItem.setExpression(concatFunction);
                    entitySelectItem.setAlias(new Alias(entity.getName()));
                    break;
                // An unknown type returns before the statement is written back, so the select
                // items changed so far stay in place.
                default:
                    response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
                    return;
            }
            // The same statement object, now changed in place, is stored back on the request.
            request.setStatement(statement);
        }
    }

    /**
     * Checks the fields and builds the mask the same way apply does. It then registers a
     * RuleExecuter under the field's id instead of rewriting SQL.
     */
    private void applyForFile(SecurityRequest request, SecurityResponse response, DataStoreField entity) throws JSONException {
        String type = getStringFieldValue(FIELD_TYPE);
        String replaceOn = getStringFieldValue(FIELD_CHAR);
        Integer length = getIntegerFieldValue(FIELD_LENGTH);

        if (type == null || replaceOn == null || length == null) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
            return;
        }

        String mask = "";
        for (int i = 0; i < length; i++) {
            mask += replaceOn;
        }

        response.putRuleExecutor(entity.getId(), new MaskRuleExecutor(mask));
    }

    /**
     * Ignores its input and always returns the full mask, so every value is replaced by the same
     * text.
     */
    private class MaskRuleExecutor implements RuleExecuter {

        private final String pattern;

        public MaskRuleExecutor(String pattern) {
            this.pattern = pattern;
        }

        @Override
        public String execute(String value) {
            return pattern;
        }
    }
}
