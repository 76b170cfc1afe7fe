/*
 * Tests whether the first two evaluated parameters differ, returning the negation of a null-safe
 * equality check.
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
public class NeEvaluator implements OperationEvaluator{

    @Override
    public Object evaluate(JsonOperation operation, Object[] operationParams, JsonFieldWithValue... fieldsValues) throws JsonCalculationException {
        // At least two parameters are required; any extra ones are ignored.
        if (operationParams == null || operationParams.length < 2) {
            throw new JsonCalculationException(String.format("Not enough parameters for a operation (category = '%s', type = '%s'))",
                    operation.getCategory(), operation.getType()));
        }
        // Because ObjectUtils.equals treats two nulls as equal, (null, null) gives false and
        // (null, "a") gives true.
        return !ObjectUtils.equals(operationParams[0], operationParams[1]);
    }
}
