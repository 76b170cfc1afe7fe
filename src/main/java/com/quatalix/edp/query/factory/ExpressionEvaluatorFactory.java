package com.quatalix.edp.query.factory;

import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.evaluator.OperationEvaluator;

/**
 * Factory for construction evaluators of JSON operations
 */
public interface ExpressionEvaluatorFactory {
    /**
     * Get a new evaluator by JSON operation data
     *
     * @param operation The JSON operation
     * @return The evaluator
     */
    OperationEvaluator getEvaluator(JsonOperation operation);
}
