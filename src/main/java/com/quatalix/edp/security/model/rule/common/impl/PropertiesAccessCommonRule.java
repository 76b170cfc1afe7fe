/*
 * Grants access to a store item according to one key in its JSON metadata. apply parses the rule
 * text into a PropertySecurityRule and validates it. It then parses the entity's properties into a
 * map and tests the named value with the configured PropertyOperationType. Only matching entities
 * reach the permission check; non-matching ones leave the response unchanged. Granted requests are
 * capped by the required limit unless the entity is a DataStoreField, and parse errors become a
 * format error message logged with the exception.
 */
package com.quatalix.edp.security.model.rule.common.impl;

import com.quatalix.edp.common.util.JsonParserUtils;
import com.quatalix.edp.db.dto.StoreItem;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.SecurityRequest;
import com.quatalix.edp.security.model.SecurityResponse;
import com.quatalix.edp.security.model.rule.common.AbstractCommonDataRule;
import com.quatalix.edp.security.model.rule.datafield.filter.impl.LimitContentRuleFilter;
import com.quatalix.edp.security.utils.SqlParserUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONException;

/**
 * Rule verifies that user has access to entities that satisifies detailed criteria.
 * <p/>
 * <p/>
 * Rule structure:
 * <p/>
 * {
 * rule : {
 * type : "META_PROPERTY",
 * name : "name of the key in metadata",
 * op : "EQ", //one of EQ, NEQ, GT, LT
 * value : "value",
 * permissions : ["ENTITY.OWNER", "ENTITY.TENANT.USER"]
 * limit : 7
 * }
 * }
 * <p/>
 * <p/>
 */
public class PropertiesAccessCommonRule<T extends StoreItem> extends AbstractCommonDataRule<T> {
    private static final Logger LOGGER = Logger.getLogger(PropertiesAccessCommonRule.class);

    public static final String RULE_TYPE = "META_PROPERTY";
    private static final String TEMPLATE_NOT_ALLOWED_PROPERTIES = "ACCESS_ERROR: Accessing data from entity with properties [%s] is not allowed!";
    protected static final String TEMPLATE_INCORRECT_RULE_FORMAT = "ACCESS_ERROR: Incorrect %s rule format!";
    private static final String FIELD_PROPERTY_NAME = "name";
    private static final String FIELD_PROPERTY_VALUE = "value";
    private static final String FIELD_OPERATION = "op";
    private static final String FIELD_PERMISSIONS = "permissions";
    private static final String FIELD_LIMIT = "limit";


    /**
     * Per-instance parser that turns the entity's properties string into a map.
     */
    private JsonParserUtils jsonParserUtils = new JsonParserUtils();


    public PropertiesAccessCommonRule(final String ruleText) throws JSONException {
        super(ruleText);
    }

    @Override
    public void apply(final SecurityRequest request, final SecurityResponse response, T entity) {
    	PropertySecurityRule rule = null;
		try {
			rule = parse();
		} catch (JSONException e1) {
			// Malformed rule text stops here with the format message, which is also logged with
			// its cause.
			response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
			LOGGER.error(response.getErrorMessage(), e1);
			return;
		}
        try {
            if(validateRule(rule, response)) {
                // Entities whose properties lack the key or fail the comparison fall through,
                // leaving the response untouched.
                if (isIncludeProperty(entity, rule)) {
                    if (isAccessAllowed(request, rule.permisssions)) {
                        response.setAccessGranted(true);
                        if (!(entity instanceof DataStoreField)) {
                            processLimit(request, response, rule);
                        }
                    } else {
                        // Denial puts the entity's raw properties string into the message and tags
                        // the failure; this branch never sets access granted to false.
                        response.setErrorMessage(String.format(TEMPLATE_NOT_ALLOWED_PROPERTIES, entity.getProperties()));
                        response.setFailurePolicyRule(RULE_TYPE);
                        response.setFailurePolicy("");
                        response.setFailureType("propety");
                    }
                }
            }
        } catch (IOException e) {
            // Reached when the entity's properties can't be parsed as JSON; it is reported with
            // the rule-format message.
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
            LOGGER.error(response.getErrorMessage(), e);
        }
    }
    
    private void processLimit(final SecurityRequest request, final SecurityResponse response, final PropertySecurityRule rule) {
        final Statement statement = request.getStatement();
        // apply calls this only after validateRule has required a limit, so whenever access is
        // granted here the content filter is added, and a Select statement is also rewritten.
        if (rule.limit != null) {
            if (statement instanceof Select) {
                response.setStatement(SqlParserUtils.limitSelect((Select) request.getStatement(), rule.limit));
            }
            response.addSecurityContentFilter(new LimitContentRuleFilter<>(rule.limit));
        }
    }
    

    private boolean isIncludeProperty(final T entity, final PropertySecurityRule rule) throws JsonParseException, JsonMappingException, IOException {
        final Map<String, Object> properties = getProperties(entity);
        // The stored value is turned into text before comparison. A number 5 becomes 5, and with
        // op GT and value 3 the BigDecimal comparison returns true; a JSON null becomes the text
        // null.
        if(properties.containsKey(rule.name)) {
            return rule.operation.evaluate(String.valueOf(properties.get(rule.name)), rule.value);
        } else {
            return false;
        }
    }

    private Map<String, Object> getProperties(final T entity) throws JsonParseException, JsonMappingException, IOException {
        if(entity.getProperties() != null) {
            return jsonParserUtils.parseIntoMap(entity.getProperties());
        } else {
            // Null properties act as an empty map, so isIncludeProperty returns false and the rule
            // doesn't apply.
            return Collections.emptyMap();
        }
    }

    private PropertySecurityRule parse() throws JSONException {
        PropertySecurityRule securityEntity = new PropertySecurityRule();
        // getType returns null for an unknown op, and validateRule then rejects the rule.
        securityEntity.operation = PropertyOperationType.getType(getStringFieldValue(FIELD_OPERATION));
        securityEntity.name = getStringFieldValue(FIELD_PROPERTY_NAME);
        securityEntity.permisssions = getStringFieldValues(FIELD_PERMISSIONS);
        securityEntity.value = getStringFieldValue(FIELD_PROPERTY_VALUE);
        securityEntity.limit = getLongFieldValue(FIELD_LIMIT);
        return securityEntity;
    }

    private boolean validateRule(PropertySecurityRule rule, SecurityResponse response) {
        // The value itself is optional: when it is null, EQ, GT and LT evaluate to false and NEQ
        // to true.
        if(rule.name == null || rule.permisssions == null || rule.permisssions.isEmpty() || rule.operation == null || rule.limit == null) {
            response.setErrorMessage(String.format(TEMPLATE_INCORRECT_RULE_FORMAT, RULE_TYPE));
            return false;
        }
        return true;
    }


    /**
     * Parsed rule fields; a new instance is built on each apply call.
     */
    private class PropertySecurityRule {
        String name;
        PropertyOperationType operation;
        String value;
        List<String> permisssions;
        Long limit;
    }
}
