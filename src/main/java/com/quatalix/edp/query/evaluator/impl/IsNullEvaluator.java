/*
 * Reports whether the first evaluated parameter is null, as a Boolean.
 */
package com.quatalix.edp.query.evaluator.impl;

import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.evaluator.OperationEvaluator;
import com.quatalix.edp.query.model.JsonFieldWithValue;
import com.quatalix.edp.query.service.JsonCalculationException;

/**
 * Check if the item is null
 */
public class IsNullEvaluator implements OperationEvaluator{

    @Override
    public Object evaluate(JsonOperation operation, Object[] operationParams, JsonFieldWithValue... fieldsValues) throws JsonCalculationException {
        // A missing or empty parameter array is an error, unlike an array holding one null
        // element, which yields true.
        if (operationParams == null || operationParams.length < 1) {
            throw new JsonCalculationException(String.format("Not enough parameters for a operation (category = '%s', type = '%s'))",
                    operation.getCategory(), operation.getType()));
        }
        // Only the first parameter is inspected; any further ones are ignored.
        if (operationParams[0] == null) {
            return true;
        }
        return false;

    }
}
