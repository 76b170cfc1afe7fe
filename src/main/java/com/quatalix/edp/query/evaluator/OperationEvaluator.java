package com.quatalix.edp.query.evaluator;

import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.model.JsonFieldWithValue;
import com.quatalix.edp.query.service.JsonCalculationException;

/**
 * Engine for evaluating json operations.
 */
public interface OperationEvaluator {
    /**
     * Evaluate the json operation
     * @param operation The json operation that will evaluate with the engine
     * @param operationParams The params of json operation will be any type
     * @param fieldsValues The params value for all fields
     * @return The value of json operation after evaluation
     * @throws JsonCalculationException
     */
    Object evaluate(JsonOperation operation, Object[] operationParams, JsonFieldWithValue... fieldsValues) throws JsonCalculationException;
}
