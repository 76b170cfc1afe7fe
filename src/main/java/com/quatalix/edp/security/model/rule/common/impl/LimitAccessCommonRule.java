/*
 * Caps how many results a request may return. apply parses the limit field into a small holder and
 * validates it. It then grants access and, unless the entity is a DataStoreField, applies the cap.
 * The cap is applied in two ways: a Select statement is replaced with the result of
 * SqlParserUtils.limitSelect, and a LimitContentRuleFilter is added to the response for any
 * statement.
 */
package com.quatalix.edp.security.model.rule.common.impl;

import com.quatalix.edp.db.dto.StoreItem;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.common.AbstractCommonDataRule;
import com.quatalix.edp.security.model.rule.datafield.filter.impl.LimitContentRuleFilter;
import com.quatalix.edp.security.utils.SqlParserUtils;

import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;

import org.json.JSONException;

public class LimitAccessCommonRule<T extends StoreItem> extends AbstractCommonDataRule<T> {
    public static final String RULE_TYPE = "LIMIT";
    /**
     * Declaring the constant here hides the same-named inherited template within this class.
     */
    protected static final String TEMPLATE_INCORRECT_RULE_FORMAT = "ACCESS_ERROR: Incorrect %s rule format!";
    private static final String FIELD_LIMIT = "limit";

    public LimitAccessCommonRule(String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(SecurityRequest request, SecurityResponse response, T entity) {
        PropertyLimitRule rule = null;
        try {
            // A JSONException leaves rule null, and validateRule then reports the format error, so
            // parse problems never escape apply.
            rule = parse();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Access is granted before the limit is applied, so a DataStoreField entity is granted
        // with no cap at all.
        if(validateRule(rule, response)) {
            response.setAccessGranted(true);
            if (!(entity instanceof DataStoreField)) {
                processLimit(request, response, rule);
            }
        }
    }

    private void processLimit(SecurityRequest request, SecurityResponse response, PropertyLimitRule rule) {
        Statement statement = request.getStatement();
        if (rule.limit != null) {
            if (statement instanceof Select) {
                response.setStatement(SqlParserUtils.limitSelect((Select) request.getStatement(), rule.limit));
            }
            response.addSecurityContentFilter(new LimitContentRuleFilter<>(rule.limit));
        }
    }

    private PropertyLimitRule parse() throws JSONException {
        PropertyLimitRule securityEntity = new PropertyLimitRule();
        securityEntity.limit = getLongFieldValue(FIELD_LIMIT);
        return securityEntity;
    }

    private boolean validateRule(PropertyLimitRule rule, SecurityResponse response) {
        if (rule == null || rule.limit == null) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
            return false;
        }
        return true;
    }

    /**
     * Holder for the parsed limit; a null limit makes validateRule reject the rule.
     */
    private class PropertyLimitRule {
        Long limit;
    }
}
