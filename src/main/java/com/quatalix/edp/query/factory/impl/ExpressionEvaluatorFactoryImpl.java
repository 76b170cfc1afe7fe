/*
 * Maps an operation to a freshly created evaluator on each call, choosing by category first and,
 * only for the function category, by type. Every unmatched or missing value yields null rather
 * than an exception, so callers must handle a null result.
 */
package com.quatalix.edp.query.factory.impl;

import com.quatalix.edp.query.dto.JsonOperation;
import com.quatalix.edp.query.evaluator.OperationEvaluator;
import com.quatalix.edp.query.evaluator.impl.ConstantValueEvaluator;
import com.quatalix.edp.query.evaluator.impl.EqEvaluator;
import com.quatalix.edp.query.evaluator.impl.FieldValueEvaluator;
import com.quatalix.edp.query.evaluator.impl.IsNotNullEvaluator;
import com.quatalix.edp.query.evaluator.impl.IsNullEvaluator;
import com.quatalix.edp.query.evaluator.impl.NeEvaluator;
import com.quatalix.edp.query.evaluator.impl.NullValueEvaluator;
import com.quatalix.edp.query.factory.ExpressionEvaluatorFactory;

import org.springframework.stereotype.Component;

/**
 * The evaluator of an operation: by category const, field and null, and for category function by its type
 * (eq, ne, isNull, isNotNull); null when there is none.
 */
@Component("expressionEvaluatorFactory")
public class ExpressionEvaluatorFactoryImpl implements ExpressionEvaluatorFactory {

    @Override
    public OperationEvaluator getEvaluator(JsonOperation operation) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (operation == null || operation.getCategory() == null) {
            return null;
        }
        // The category is matched exactly, so "Const" or "FIELD" yield null.
        switch (operation.getCategory()) {
        case "const":
            return new ConstantValueEvaluator();
        case "field":
            return new FieldValueEvaluator();
        case "null":
            return new NullValueEvaluator();
        case "function":
            // A function without a type has no evaluator; the check also keeps toLowerCase from
            // running on null.
            if (operation.getType() == null) {
                return null;
            }
            // Unlike the category, the type is lowercased before matching, so "isNull", "ISNULL"
            // and "IsNull" all give IsNullEvaluator.
            switch (operation.getType().toLowerCase()) {
            case "eq":
                return new EqEvaluator();
            case "ne":
                return new NeEvaluator();
            case "isnull":
                return new IsNullEvaluator();
            case "isnotnull":
                return new IsNotNullEvaluator();
            default:
                return null;
            }
        default:
            return null;
        }
    }
}
