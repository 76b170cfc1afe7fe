/*
 * Turns a JsonQuery into a Solr request query string of URL-encoded fl, q and sort parameters
 * joined with &. Filters become a q in Solr query syntax through the recursive getOperator. It
 * prefixes required terms with + and excluded ones with -, turns range operations into bracketed
 * ranges, and groups and/or children in parentheses. Field names and values pass through
 * escapeQueryChars first. getData returns null.
 */
package com.quatalix.edp.query.converter.impl;

import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.common.util.StringUtils;
import com.quatalix.edp.common.util.URLUtils;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.query.converter.JsonToQueryConverter;
import com.quatalix.edp.query.dto.JsonField;
import com.quatalix.edp.query.dto.JsonFilter;
import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryException;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonToSolrConverter implements JsonToQueryConverter {
    private static final Logger LOGGER = LoggerFactory.getLogger(JsonToSolrConverter.class);

    @Override
    public String convertToQuery(JsonQuery jsonQuery) throws JsonToQueryException {
        // Parameters come in the order fl, q, sort, and q is always present. An encoding failure
        // is logged and rethrown as JsonToQueryException.
        List<String> queryParams = new LinkedList<>();
        try {
            String fields = getFieldsParam(jsonQuery.getFields());
            if(!StringUtils.isEmpty(fields))
                queryParams.add("fl=" + URLUtils.encodeUrlComponent(fields));

            // When query is empty, the else branch sends *:*, Solr's match-all query.
            String query = getQueryParam(jsonQuery.getFilters());
            if(!StringUtils.isEmpty(query))
                queryParams.add("q=" + URLUtils.encodeUrlComponent(query));
            else
                queryParams.add("q=" + URLUtils.encodeUrlComponent("*:*"));

            String sort = getSort(jsonQuery.getFields());
            if(!StringUtils.isEmpty(sort))
                queryParams.add("sort=" + URLUtils.encodeUrlComponent(sort));
        } catch (UnsupportedEncodingException e) {
            LOGGER.error(e.getMessage(), e);
            throw new JsonToQueryException(e);
        }

        return org.apache.commons.lang.StringUtils.join(queryParams, '&');
    }

    @Override
    public JsonTable getData(JsonQuery jsonQuery, DataLocation location){
        return null;
    }

    /**
     * Each operation of each filter becomes one condition, and all conditions are joined with AND.
     * For example, gt 18 on age and eq open on status give "+age:{18 TO *} AND +status:open".
     * Filters without operations are skipped, and a null or empty list returns null.
     */
    private String getQueryParam(List<JsonFilter> filters) throws JsonToQueryException {
        if(filters == null || filters.isEmpty())
            return null;

        List<String> queryConditions = new LinkedList<>();
        for (JsonFilter filter : filters) {
            if(filter.getFunctionFields() == null || filter.getFunctionFields().isEmpty())
                continue;

            for (JsonOperation operation : filter.getFunctionFields()) {
                String operator = getOperator(filter.getField(), operation);
                queryConditions.add(operator);
            }
        }

        return org.apache.commons.lang.StringUtils.join(queryConditions, " AND ");
    }

    /**
     * The field comes from a field-category child or falls back to fieldName, and the value comes
     * from the first null-or-const child. A null operation yields an empty string, and unknown
     * types throw JsonToQueryException.
     */
    private String getOperator(String fieldName, JsonOperation operation) throws JsonToQueryException {
        if(operation == null)
            return "";

        switch (operation.getType()) {
            // and/or join their children's conditions with AND or OR inside parentheses; for
            // example, or over eq 1 and eq 2 on x gives "(+x:1 OR +x:2)".
            case "and": {
                List<String> andOperations = new LinkedList<>();
                for (JsonOperation andOperation : operation.getFunctionFields()) {
                    andOperations.add(getOperator(fieldName, andOperation));
                }
                return '(' + org.apache.commons.lang.StringUtils.join(andOperations, " AND ") + ')';
            }
            case "or": {
                List<String> orOperations = new LinkedList<>();
                for (JsonOperation andOperation : operation.getFunctionFields()) {
                    orOperations.add(getOperator(fieldName, andOperation));
                }
                return '(' + org.apache.commons.lang.StringUtils.join(orOperations, " OR ") + ')';
            }
            case "eq": {
                return '+' + getOperationFieldName(operation, fieldName) + ':' + getOperationValue(operation);
            }
            case "ne": {
                return '-' + getOperationFieldName(operation, fieldName) + ':' + getOperationValue(operation);
            }
            // Curly braces exclude the bound and square brackets include it, with * as the open
            // end: gte 5 on price gives "+price:[5 TO *]", and lt 5 gives "+price:{* TO 5}".
            case "gt": {
                return '+' + getOperationFieldName(operation, fieldName) + ":{" + getOperationValue(operation) + " TO *}";
            }
            case "gte": {
                return '+' + getOperationFieldName(operation, fieldName) + ":[" + getOperationValue(operation) + " TO *]";
            }
            case "lt": {
                return '+' + getOperationFieldName(operation, fieldName) + ":{* TO " + getOperationValue(operation) + "}";
            }
            case "lte": {
                return '+' + getOperationFieldName(operation, fieldName) + ":[* TO " + getOperationValue(operation) + "]";
            }
            default:
                throw new JsonToQueryException(String.format("The operation '%s' is't supported", operation.getType()));
        }
    }

    private String getOperationFieldName(JsonOperation operation, String defaultFieldName) {
        for (JsonOperation param : operation.getFunctionFields()) {
            if("field".equals(param.getCategory())) {
                return escapeQueryChars(param.getValue());
            }
        }

        return escapeQueryChars(defaultFieldName);
    }

    /**
     * Returns the first child whose category is null or const, escaped, and throws when there is
     * none. A negative value such as -5 comes out as \-5 because - is escaped.
     */
    private Object getOperationValue(JsonOperation operation) throws JsonToQueryException{
        for (JsonOperation param : operation.getFunctionFields()) {
            if(param.getCategory() == null || "const".equals(param.getCategory())) {
                return escapeQueryChars(param.getValue());
            }
        }

        throw new JsonToQueryException(String.format("Expected at least one 'const' operation for type '%s'", operation.getType()));
    }

    /**
     * Puts a backslash before each listed character and before whitespace: "New York" becomes
     * "New\ York" and "a:b" becomes "a\:b"; null returns null.
     */
    private static String escapeQueryChars(String s) {
        if (s == null)
            return null;

        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ("\\+-!():^[]\"{}~*?|&;/".indexOf(c) >= 0 || Character.isWhitespace(c)) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Joins field names with commas in input order for fl; null or empty input returns null, so fl
     * is omitted.
     */
    private String getFieldsParam(List<JsonField> fields) {
        if (fields == null || fields.isEmpty()) {
            return null;
        }

        List<String> fieldNames = new LinkedList<>();
        for (JsonField field : fields) {
            fieldNames.add(field.getName());
        }

        return org.apache.commons.lang.StringUtils.join(fieldNames, ',');
    }

    /**
     * Each field with a non-empty order becomes "name order" with the order lower-cased, so age
     * with DESC gives "age desc". Entries are comma-joined, fields without an order are skipped,
     * and null or empty input returns null.
     */
    private String getSort(List<JsonField> fields) {
        if (fields == null || fields.isEmpty()) {
            return null;
        }

        List<String> sortValues = new LinkedList<>();
        for (JsonField field : fields) {
            if(StringUtils.isEmpty(field.getOrder()))
                continue;
            sortValues.add(field.getName() + ' ' + field.getOrder().toLowerCase());
        }

        return org.apache.commons.lang.StringUtils.join(sortValues, ',');
    }

}
