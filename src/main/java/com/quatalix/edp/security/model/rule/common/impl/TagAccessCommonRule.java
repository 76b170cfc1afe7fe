/*
 * Decides whether a tag-scoped rule read from the rule's JSON covers a store item, and whether the
 * requesting user holds one of the rule's permissions. apply parses the JSON into a
 * TagSecurityRule and rejects it unless tags, permissions, operation and limit are all present. It
 * then tests coverage with isTag and leaves items the rule does not cover untouched. A covered
 * item either gets access granted, plus a row limit on both the SQL and the returned content for
 * non-field items, or gets the failure fields filled in.
 */
package com.quatalix.edp.security.model.rule.common.impl;

import com.quatalix.edp.db.dto.StoreItem;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.common.AbstractCommonDataRule;
import com.quatalix.edp.security.model.rule.datafield.filter.SecurityContentFilter;
import com.quatalix.edp.security.utils.SqlParserUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONException;

/**
 * Class that implement security rule access to all common data store object by tags
 * restriction for data user.
 * Class also has field limitation filter for preventing access to massive amount of data
 * @param <T> type of the secured store item
 */
public class TagAccessCommonRule<T extends StoreItem> extends AbstractCommonDataRule<T> {
    /**
     * Splits the item's raw tag string; parts are not trimmed, so "a, b" yields "a" and " b".
     */
    private static final String TAG_DELIMITER = ",";
    /** user readable rule name **/
    public static final String RULE_TYPE = "META_TAG";
    private static final String TEMPLATE_NOT_ALLOWED_TAGS = "ACCESS_ERROR: Accessing data from tagged entity " +
            "with [%s] is not allowed!";
    private static final String FIELD_TAGS = "tags";
    private static final String FIELD_OPERATION = "op";
    private static final String FIELD_OPERATION_INCLUDE = "include";
    private static final String FIELD_PERMISSIONS = "permissions";
    private static final String FIELD_LIMIT = "limit";

    /**
     * Holder filled by parse from the JSON fields op, tags, permissions and limit; it lives only
     * for one apply call.
     */
    private class TagSecurityRule {
        List<String> tags;
        String operation;
        List<String> permisssions;
        Long limit;
    }

    /**
     * Truncates a result stream to its first rowLimit lines, reading with the platform default
     * charset and rejoining the lines with the platform line separator, with no trailing
     * separator.
     */
    private class LimitContentRuleFilter implements SecurityContentFilter {
        private final long rowLimit;

        public LimitContentRuleFilter(long rowLimit) {
            super();
            this.rowLimit = rowLimit;
        }

        @Override
        public InputStream execute(InputStream inputStream) throws IOException {
            try (
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream))
             ) {
                String currentLine = null;
                int i = 0;
                // The count is checked before readLine, so no extra line is consumed; with
                // rowLimit 2 and input "a\nb\nc" the loop writes "a", a separator, then "b" and
                // stops, and a limit of zero or less yields an empty stream.
                while(i < rowLimit && (currentLine = reader.readLine()) != null) {
                    if (i != 0) {
                        writer.newLine();
                    }
                    writer.write(currentLine);

                    i++;
                }

                writer.flush();
                return new ByteArrayInputStream(outputStream.toByteArray());
            }
        }
    }

    public TagAccessCommonRule(String rawJson) throws JSONException {
        super(rawJson);
    }

    @Override
    public void apply(SecurityRequest request, SecurityResponse response, T dataStoreObject) {
        // parse rules and validate
        TagSecurityRule rules = null;
        try {
            // A JSONException leaves rules null, which validateRule below turns into the
            // incorrect-format error.
            rules = parse();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!validateRule(rules, response)) {
            return;
        }

        // check if rule is applicable to current data store entity
        if (!isTag(rules, dataStoreObject, request)) {
            // Items outside the rule's tag scope are neither granted nor denied here; the response
            // is left unchanged.
            return;
        }
        // check if direct access assigned for user
        if (isAccessAllowed(request, rules.permisssions)) {
            response.setAccessGranted(true);
            // Field items get no row limit; other covered items get one through processLimit.
            if (!(dataStoreObject instanceof DataStoreField)) {
                processLimit(request, response, rules);
            }
        } else {
            // The message shows the item's raw tag string, not the rule tags that matched.
            response.setErrorMessage(String.format(TEMPLATE_NOT_ALLOWED_TAGS, dataStoreObject.getTags()));
            response.setFailurePolicyRule(RULE_TYPE);
            response.setFailurePolicy("");
            response.setFailureType(FIELD_TAGS);
        }
    }

    /**
     * Applies rules.limit twice: it rewrites a SELECT statement through SqlParserUtils.limitSelect
     * and adds a LimitContentRuleFilter that cuts the returned content, while any other statement
     * kind gets only the filter.
     */
    private void processLimit(SecurityRequest request, SecurityResponse response, TagSecurityRule rules) {
        Statement statement = request.getStatement();
        if (rules.limit != null) {
            if (statement instanceof Select) {
                response.setStatement(SqlParserUtils.limitSelect((Select)request.getStatement(), rules.limit));
            }
            response.addSecurityContentFilter(new LimitContentRuleFilter(rules.limit));
        }
    }

    private boolean isTag(TagSecurityRule ruleEntity, T dataStoreObject, SecurityRequest request) {
        // True when the include flag and the tag overlap agree: with op "include", rule tags [a,
        // b] and item tags "b,c", the overlap is true, so the rule applies; with any other op the
        // rule applies only to items sharing none of its tags.
        return !(isInclude(ruleEntity) ^ containAnyRuleTags(dataStoreObject, ruleEntity.tags));
    }

    private boolean isInclude(TagSecurityRule ruleEntity) {
        // Case is ignored, so "INCLUDE" counts as include; every other op value means exclude.
        return ruleEntity.operation.equalsIgnoreCase(FIELD_OPERATION_INCLUDE);
    }

    private boolean containAnyRuleTags(T dataStoreObject, List<String> ruleTags) {
        // Overlap uses exact, case-sensitive strings; an item without tags gives an empty list and
        // so no overlap.
        return !CollectionUtils.intersection(getEntityTags(dataStoreObject), ruleTags).isEmpty();
    }

    private List<String> getEntityTags(T dataStoreObject) {
        if (dataStoreObject.getTags() != null) {
            return Arrays.asList(dataStoreObject.getTags().split(TAG_DELIMITER));
        } else {
            return Collections.emptyList();
        }
    }

    private TagSecurityRule parse() throws JSONException {
        TagSecurityRule securityEntity = new TagSecurityRule();
        securityEntity.operation = getStringFieldValue(FIELD_OPERATION);
        securityEntity.tags = getStringFieldValues(FIELD_TAGS);
        securityEntity.permisssions = getStringFieldValues(FIELD_PERMISSIONS);
        securityEntity.limit = getLongFieldValue(FIELD_LIMIT);

        return securityEntity;
    }

    /**
     * Every field is mandatory, limit included, so a rule without a limit gets
     * TEMPLATE_INCORRECT_RULE_FORMAT from the base class and apply stops.
     */
    private boolean validateRule(TagSecurityRule rules, SecurityResponse response) {
        if (rules == null ||
                rules.tags == null || rules.tags.isEmpty() ||
                rules.permisssions == null || rules.permisssions.isEmpty() ||
                rules.operation == null ||
                rules.limit == null) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT,
                    RULE_TYPE));
            return false;
        } else {
            return true;
        }
    }

}
