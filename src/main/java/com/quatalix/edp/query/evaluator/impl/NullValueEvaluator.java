/*
 * Evaluates every operation to null, ignoring the operation, its parameters and the field values.
 */
package com.quatalix.edp.query.evaluator.impl;

import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.evaluator.OperationEvaluator;
import com.quatalix.edp.query.model.JsonFieldWithValue;
import com.quatalix.edp.query.service.JsonCalculationException;

/**
 * Evaluator for null value
 */
public class NullValueEvaluator implements OperationEvaluator {

    @Override
    public Object evaluate(JsonOperation operation, Object[] operationParams, JsonFieldWithValue... fieldsValues)
            throws JsonCalculationException {
        // Nothing here can throw, although the interface declares JsonCalculationException.
        return null;
    }
}
