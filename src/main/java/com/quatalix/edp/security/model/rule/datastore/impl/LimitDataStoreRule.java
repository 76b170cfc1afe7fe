/*
 * Caps the row count of SELECT queries on a data store using the rule's 'limit' field. It rewrites
 * the statement through SqlParserUtils.limitSelect and registers a LimitContentRuleFilter with the
 * same count on the response. Non-SELECT statements are left alone.
 */
package com.quatalix.edp.security.model.rule.datastore.impl;

import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.datafield.filter.impl.LimitContentRuleFilter;
import com.quatalix.edp.security.model.rule.datastore.AbstractDataStoreRule;
import com.quatalix.edp.security.utils.SqlParserUtils;

import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;

import org.json.JSONException;

public class LimitDataStoreRule extends AbstractDataStoreRule {

    public static final String RULE_TYPE = "LIMIT";

    private static final String FIELD_LIMIT = "limit";

    public LimitDataStoreRule(final String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(
            final SecurityRequest request,
            final SecurityResponse response,
            final DataStore entity
    ) throws JSONException {
        final Statement statement = request.getStatement();
        if (!(statement instanceof Select)) {
            return;
        }

        final Long rowCount = this.getLongFieldValue(FIELD_LIMIT);
        // For limit 100, both the rewritten SELECT and the content filter receive 100; when
        // getLongFieldValue returns null, only an error message naming LIMIT is set and the
        // statement is kept.
        if (rowCount != null) {
            response.setStatement(SqlParserUtils.limitSelect((Select) statement, rowCount));
            response.addSecurityContentFilter(new LimitContentRuleFilter<>(rowCount));
        } else {
            response.setErrorMessage(
                    String.format(
                            TEMPLATE_INCORRECT_RULE_FORMAT,
                            RULE_TYPE
                    )
            );
        }
    }

}
