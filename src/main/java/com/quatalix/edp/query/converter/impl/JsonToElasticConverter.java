/*
 * Builds an Elasticsearch search body as a JSON string from a JsonQuery. The fields, query and
 * sort keys are added only when their builders return non-null. Filters become bool clauses
 * through the recursive applyOperation, which chooses a clause array for each operation, takes the
 * target field and the constant from the operation's children, and writes a typed value via
 * applyOperationValue. getData returns null.
 */
package com.quatalix.edp.query.converter.impl;

import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.common.util.StringUtils;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.query.converter.JsonToQueryConverter;
import com.quatalix.edp.query.dto.JsonField;
import com.quatalix.edp.query.dto.JsonFilter;
import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.quatalix.edp.query.utils.JsonUtils;

import java.util.List;

import org.apache.commons.lang.math.NumberUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class JsonToElasticConverter implements JsonToQueryConverter {
    /**
     * Used only as a factory for the nodes built here.
     */
    private ObjectMapper mapper;

    public JsonToElasticConverter() {
        this.mapper = new ObjectMapper();
    }

    /**
     * Example: fields name and age with order desc, plus an eq const string open on status, give
     * fields [name, age], a bool whose must holds a match of status to open, and sort {age:
     * {order: desc}}.
     */
    @Override
    public String convertToQuery(JsonQuery jsonQuery) throws JsonToQueryException {
        ObjectNode bodyNode = mapper.createObjectNode();

        ArrayNode fieldsNode = getFields(jsonQuery.getFields());
        if (fieldsNode != null) {
            bodyNode.put("fields", fieldsNode);
        }

        JsonNode queryNode = getQuery(jsonQuery.getFilters());
        if (queryNode != null) {
            bodyNode.put("query", queryNode);
        }

        JsonNode sortNode = getSort(jsonQuery.getFields());
        if (sortNode != null) {
            bodyNode.put("sort", sortNode);
        }

        return bodyNode.toString();
    }

    @Override
    public JsonTable getData(JsonQuery jsonQuery, DataLocation location){
        return null;
    }

    /**
     * Names are kept in input order; null or empty input returns null, so the fields key is left
     * out.
     */
    private ArrayNode getFields(List<JsonField> fields) {
        if(fields == null || fields.isEmpty()) {
            return null;
        }

        ArrayNode fieldsNode = mapper.createArrayNode();
        for (JsonField field : fields) {
            fieldsNode.add(field.getName());
        }

        return fieldsNode;
    }
    /**
     * Every top-level operation goes into the one root bool with clause must, so all of them are
     * required. Null or empty filters return null, but filters that all lack operations still give
     * {"bool":{}}.
     */
    private JsonNode getQuery (List<JsonFilter> filters) throws JsonToQueryException{
        if(filters == null || filters.isEmpty()) {
            return null;
        }

        // Each "or" gets its own nested bool node inside the clause it appears in, and so does an
        // "and" inside an "or" (its leaves go to that node's "must").
        ObjectNode queryNode = mapper.createObjectNode();
        ObjectNode boolNode = mapper.createObjectNode();
        queryNode.put("bool", boolNode);

        for (JsonFilter filter : filters) {
            if(filter.getFunctionFields() == null || filter.getFunctionFields().isEmpty())
                continue;

            for (JsonOperation operation : filter.getFunctionFields()) {
                applyOperation(boolNode, "must", filter.getField(), operation);
            }
        }

        return queryNode;
    }

    /**
     * boolNode is the bool being filled and clause is the array that leaves go to: must at the
     * root, should inside an or. A null operation adds nothing, and an unknown type throws
     * JsonToQueryException.
     */
    private void applyOperation(ObjectNode boolNode, String clause, String fieldName, JsonOperation operation) throws JsonToQueryException {
        if(operation == null)
            return;

        switch (operation.getType()) {
            case "and": {
                // Outside an or, the children go straight into the current bool's must, so a
                // root-level and adds no nesting.
                ObjectNode andBoolNode = "should".equals(clause)
                        ? JsonUtils.findOrCreateArray(boolNode, clause).addObject().putObject("bool") : boolNode;
                for (JsonOperation andOperation : operation.getFunctionFields()) {
                    applyOperation(andBoolNode, "must", fieldName, andOperation);
                }

                break;
            }
            case "or": {
                ObjectNode orBoolNode = JsonUtils.findOrCreateArray(boolNode, clause).addObject().putObject("bool");
                for (JsonOperation orOperation : operation.getFunctionFields()) {
                    applyOperation(orBoolNode, "should", fieldName, orOperation);
                }

                // Requires at least one should entry of this node to match.
                orBoolNode.put("minimum_should_match", 1);

                break;
            }
            case "eq": {
                // Appends a match object to the requested clause, mapping the field name to the
                // typed value.
                ArrayNode mustNode = JsonUtils.findOrCreateArray(boolNode, clause);

                ObjectNode operationNode = mustNode.addObject();
                ObjectNode matchNode = operationNode.putObject("match");
                applyOperationValue(matchNode, getOperationFieldName(operation, fieldName), getOperationValue(operation));

                break;
            }
            case "ne": {
                // Always uses the current bool's must_not, whatever clause was passed. Inside an
                // or it therefore sits in that or's must_not, not among its should alternatives.
                ArrayNode mustNode = JsonUtils.findOrCreateArray(boolNode, "must_not");

                ObjectNode operationNode = mustNode.addObject();
                ObjectNode matchNode = operationNode.putObject("match");
                applyOperationValue(matchNode, getOperationFieldName(operation, fieldName), getOperationValue(operation));

                break;
            }
            case "gt": {
                // For gt, gte, lt and lte, the bound name is written as the key under the field's
                // object inside range. For example, gte with const double 9.5 on price sets gte to
                // 9.5 for price.
                ArrayNode mustNode = JsonUtils.findOrCreateArray(boolNode, clause);
                ObjectNode rangeNode = JsonUtils.findOrCreateObject(mustNode, "range");
                ObjectNode fieldNode = JsonUtils.findOrCreateObject(rangeNode, getOperationFieldName(operation, fieldName));

                applyOperationValue(fieldNode, "gt", getOperationValue(operation));

                break;
            }
            case "gte": {
                ArrayNode mustNode = JsonUtils.findOrCreateArray(boolNode, clause);
                ObjectNode rangeNode = JsonUtils.findOrCreateObject(mustNode, "range");
                ObjectNode fieldNode = JsonUtils.findOrCreateObject(rangeNode, getOperationFieldName(operation, fieldName));

                applyOperationValue(fieldNode, "gte", getOperationValue(operation));

                break;
            }
            case "lt": {
                ArrayNode mustNode = JsonUtils.findOrCreateArray(boolNode, clause);
                ObjectNode rangeNode = JsonUtils.findOrCreateObject(mustNode, "range");
                ObjectNode fieldNode = JsonUtils.findOrCreateObject(rangeNode, getOperationFieldName(operation, fieldName));

                applyOperationValue(fieldNode, "lt", getOperationValue(operation));

                break;
            }
            case "lte": {
                ArrayNode mustNode = JsonUtils.findOrCreateArray(boolNode, clause);
                ObjectNode rangeNode = JsonUtils.findOrCreateObject(mustNode, "range");
                ObjectNode fieldNode = JsonUtils.findOrCreateObject(rangeNode, getOperationFieldName(operation, fieldName));

                applyOperationValue(fieldNode, "lte", getOperationValue(operation));

                break;
            }
            default:
                throw new JsonToQueryException(String.format("The operation '%s' is't supported", operation.getType()));
        }
    }

    /**
     * The first child of category field overrides the filter's field; otherwise the filter's field
     * is used.
     */
    private String getOperationFieldName(JsonOperation operation, String defaultFieldName) {
        for (JsonOperation param : operation.getFunctionFields()) {
            if("field".equals(param.getCategory())) {
                return param.getValue();
            }
        }

        return defaultFieldName;
    }

    /**
     * The first child with a null or const category is the value, so a field child is skipped;
     * with only a field child this throws.
     */
    private JsonOperation getOperationValue(JsonOperation operation) throws JsonToQueryException{
        for (JsonOperation param : operation.getFunctionFields()) {
            if(param.getCategory() != null && !"const".equals(param.getCategory()))
                continue;

            return param;
        }

        throw new JsonToQueryException(String.format("Expected at least one 'const' operation for type '%s'", operation.getType()));
    }

    /**
     * Writes the value text under fieldName with the JSON type named by valueParam's type; unknown
     * types throw.
     */
    private void applyOperationValue(ObjectNode objectNode, String fieldName, JsonOperation valueParam) throws JsonToQueryException {
        switch (valueParam.getType()) {
            case "integer":
                // NumberUtils falls back to 0 on null or unparseable text, so integer abc becomes
                // 0 instead of failing.
                objectNode.put(fieldName, NumberUtils.toInt(valueParam.getValue(), 0));
                break;
            case "long":
                objectNode.put(fieldName, NumberUtils.toLong(valueParam.getValue(), 0L));
                break;
            case "float":
                objectNode.put(fieldName, NumberUtils.toFloat(valueParam.getValue(), 0));
                break;
            case "double":
                objectNode.put(fieldName, NumberUtils.toDouble(valueParam.getValue(), 0));
                break;
            case "string":
                objectNode.put(fieldName, valueParam.getValue());
                break;
            case "boolean":
                // Gives true only for true in any letter case; any other text, including null,
                // gives false.
                objectNode.put(fieldName, Boolean.parseBoolean(valueParam.getValue()));
                break;
            case "date":
            case "datetime":
            case "time":
                // Date and time values must be numeric long text; any other text becomes 0.
                objectNode.put(fieldName, NumberUtils.toLong(valueParam.getValue(), 0L));
                break;

            default:
                throw new JsonToQueryException(String.format("The operation value type '%s' is't supported", valueParam.getType()));
        }
    }

    /**
     * Maps each field with a non-empty order to name: {order: order}, keeping the order text as
     * given; a repeated name keeps the later order. If no field has an order, an empty object is
     * still returned and written as sort. Null or empty input returns null.
     */
    private ObjectNode getSort(List<JsonField> fields) {
        if (fields == null || fields.isEmpty()) {
            return null;
        }

        ObjectNode sortNode = mapper.createObjectNode();

        for (JsonField field : fields) {
            if(StringUtils.isEmpty(field.getOrder()))
                continue;

            ObjectNode fieldNode = mapper.createObjectNode();
            sortNode.put(field.getName(), fieldNode);
            fieldNode.put("order", field.getOrder());
        }

        return sortNode;
    }

}
