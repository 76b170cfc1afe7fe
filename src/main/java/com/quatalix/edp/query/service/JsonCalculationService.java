package com.quatalix.edp.query.service;

import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.model.JsonFieldWithValue;

/**
 * The interface Json calculation service.
 */
public interface JsonCalculationService {
    /**
     * Calculate expression object.
     *
     * @param expressionWrapper       the expression wrapper
     * @param fieldNamesWithValueArgs the field names with value args
     * @return the object
     * @throws JsonCalculationException the json calculation exception
     */
    Object calculateExpression(JsonOperation expressionWrapper, JsonFieldWithValue... fieldNamesWithValueArgs) throws JsonCalculationException;

    /**
     * Calculate expression object.
     *
     * @param resultFieldWithValue    the result field with value
     * @param expressionWrapper       the expression wrapper
     * @param fieldNamesWithValueArgs the field names with value args
     * @return the object
     * @throws JsonCalculationException the json calculation exception
     */
    Object calculateExpression(JsonFieldWithValue resultFieldWithValue, JsonOperation expressionWrapper, JsonFieldWithValue... fieldNamesWithValueArgs) throws JsonCalculationException;
}
