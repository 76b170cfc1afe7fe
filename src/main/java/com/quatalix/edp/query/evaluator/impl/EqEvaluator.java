/*
 * Tests whether the first two evaluated parameters are equal, returning a Boolean.
 */
package com.quatalix.edp.query.evaluator.impl;

import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.evaluator.OperationEvaluator;
import com.quatalix.edp.query.model.JsonFieldWithValue;
import com.quatalix.edp.query.service.JsonCalculationException;

import org.apache.commons.lang.ObjectUtils;

/**
 * Compare the value of the two items
 */
public class EqEvaluator implements OperationEvaluator {

    @Override
    public Object evaluate(JsonOperation operation, Object[] operationParams, JsonFieldWithValue... fieldsValues) throws JsonCalculationException {
        // Fewer than two parameters is an error; any parameters beyond the second are ignored.
        if (operationParams == null || operationParams.length < 2) {
            throw new JsonCalculationException(String.format("Not enough parameters for a operation (category = '%s', type = '%s'))",
                    operation.getCategory(), operation.getType()));
        }
        // ObjectUtils.equals is null-safe: two nulls compare equal, a single null gives false, and
        // a String "1" against an Integer 1 is false because equals also checks the type.
        return ObjectUtils.equals(operationParams[0], operationParams[1]);
    }
}
