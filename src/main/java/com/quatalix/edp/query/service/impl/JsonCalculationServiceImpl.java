/*
 * Evaluates a JSON operation tree recursively. For each operation it gets an evaluator from the
 * factory, evaluates every child in the operation's function fields first, and passes the results
 * to the evaluator as positional parameters together with the field values. An optional main field
 * either becomes a leading constant parameter or, when the first child is a function, is handed
 * down to that child. The overload without a main field starts the recursion with null.
 */
package com.quatalix.edp.query.service.impl;

import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.evaluator.OperationEvaluator;
import com.quatalix.edp.query.factory.ExpressionEvaluatorFactory;
import com.quatalix.edp.query.model.JsonFieldWithValue;
import com.quatalix.edp.query.service.JsonCalculationException;
import com.quatalix.edp.query.service.JsonCalculationService;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The service implementation to calculate the internal DSL operation related to JSON data
 */
@Service("jsonCalculationService")
public class JsonCalculationServiceImpl implements JsonCalculationService {

    @Autowired
    private ExpressionEvaluatorFactory expressionEvaluatorFactory;

    @Override
    public Object calculateExpression(JsonOperation operation, JsonFieldWithValue... fieldsValues)
            throws JsonCalculationException {
        return calculateExpression(null, operation, fieldsValues);
    }

    @Override
    public Object calculateExpression(JsonFieldWithValue mainField, JsonOperation operation,
                                      JsonFieldWithValue... fieldsValues) throws JsonCalculationException {

        // An operation the factory cannot resolve stops evaluation with a JsonCalculationException
        // naming its category and type.
        OperationEvaluator operationEvaluator = expressionEvaluatorFactory.getEvaluator(operation);

        if (operationEvaluator == null) {
            throw new JsonCalculationException(
                    String.format("The operation (category = '%s', type = '%s') is not supported",
                            operation.getCategory(), operation.getType()));
        }

        List<Object> operationParams = new LinkedList<Object>();

        List<JsonOperation> functionFields = operation.getFunctionFields();

        // The main field becomes its own parameter only if no function-category child at index 0
        // will take it. With no children, or a first child that is not a function, it is added
        // here as parameter 0.
        if (mainField != null
                && (functionFields == null
                || functionFields.isEmpty()
                || !"function".equals(functionFields.get(0).getCategory()))) {

            // if the first function field isn't a function, the main field will be added as an operation parameter
            JsonOperation constOperation = new JsonOperation();
            // A null value gets category "null" rather than "const", so the factory can supply an
            // evaluator for null values.
            constOperation.setCategory(mainField.getValue() != null ? "const" : "null");
            constOperation.setType(mainField.getValueType());
            constOperation.setValue(mainField.getValue());
            // The constant is evaluated through the same recursion with no field values, because
            // it carries its own value.
            operationParams.add(calculateExpression(constOperation));
        }
        if (functionFields != null) {
            for (int i = 0; i < functionFields.size(); i++) {
                // Parameters keep the order of the function fields. Example: main field m with
                // children [function f, const c] gives params [f(m), c], while children [const c1,
                // const c2] give [m, c1, c2].
                operationParams.add(calculateExpression(
                        i == 0 && "function".equals(functionFields.get(i).getCategory())
                                ? mainField
                                : null, operation.getFunctionFields().get(i), fieldsValues)
                );
            }
        }

        return operationEvaluator.evaluate(operation, operationParams.toArray(), fieldsValues);
    }
}
