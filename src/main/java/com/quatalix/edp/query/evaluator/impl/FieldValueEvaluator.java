/*
 * Looks up a field value by name and table among the supplied field values, then converts that
 * value to the operation's type; a field with no match raises JsonCalculationException.
 */
package com.quatalix.edp.query.evaluator.impl;

import com.quatalix.edp.common.util.StringUtils;
import com.quatalix.edp.query.dto.JsonField;
import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.evaluator.OperationEvaluator;
import com.quatalix.edp.query.model.JsonFieldWithValue;
import com.quatalix.edp.query.service.JsonCalculationException;
import com.quatalix.edp.query.utils.ConversionUtils;

import org.apache.commons.lang.ObjectUtils;

/**
 * Evaluator for field's value
 */
public class FieldValueEvaluator implements OperationEvaluator {

    @Override
    public Object evaluate(JsonOperation operation, Object[] operationParams, JsonFieldWithValue... fieldsValues) throws JsonCalculationException {
        // The operation's schema, table and alias are folded into one key, so fields are matched
        // per table and not by name alone.
        String operationTableKey = ConversionUtils.getTableKey(operation.getSchema(), operation.getTable(), operation.getTableAs());
        JsonFieldWithValue operationFieldValue = null;
        for (JsonFieldWithValue fieldValue : fieldsValues) {
            // Entries lacking a field definition or a name cannot match and are skipped.
            if (fieldValue.getJsonField() == null || StringUtils.isEmpty(fieldValue.getJsonField().getName())) {
                continue;
            }
            JsonField field = fieldValue.getJsonField();
            String fieldTableKey = ConversionUtils.getTableKey(field.getSchema(), field.getTable(), field.getTableAs());
            // The name match is a case-sensitive String.equals against operation.getValue(), while
            // ObjectUtils.equals lets two null table keys match; the first match wins, so later
            // duplicates in the array are never used.
            if (field.getName().equals(operation.getValue()) && ObjectUtils.equals(fieldTableKey, operationTableKey)) {
                operationFieldValue = fieldValue;
                break;
            }
        }

        // This is also reached when fieldsValues is empty, since the loop then never assigns a
        // match.
        if(operationFieldValue == null) {
            throw new JsonCalculationException(String.format("Unknown field value (name = '%s', schema = '%s', table = '%s', tableAs = '%s'))",
                    operation.getValue(), operation.getSchema(), operation.getTable(), operation.getTableAs()));
        }

        return ConversionUtils.stringToObject(operation.getType(), operationFieldValue.getValue());
    }
}
