/*
 * Turns the operation's own stored value into a typed constant, independent of any parameters or
 * field values.
 */
package com.quatalix.edp.query.evaluator.impl;

import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.evaluator.OperationEvaluator;
import com.quatalix.edp.query.model.JsonFieldWithValue;
import com.quatalix.edp.query.service.JsonCalculationException;
import com.quatalix.edp.query.utils.ConversionUtils;

/**
 * Evaluator for constant value
 */
public class ConstantValueEvaluator implements OperationEvaluator {

    @Override
    public Object evaluate(JsonOperation operation, Object[] operationParams, JsonFieldWithValue... fieldsValues)
            throws JsonCalculationException {

        // Conversion is keyed by operation.getType(), so the same value string can yield different
        // objects for different types.
        return ConversionUtils.stringToObject(operation.getType(), operation.getValue());
    }
}
