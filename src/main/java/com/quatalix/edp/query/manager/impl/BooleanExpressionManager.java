/*
 * Adds logical operations to boolean expressions; these are tried before the shared ones in the
 * abstract manager.
 */
package com.quatalix.edp.query.manager.impl;

import com.quatalix.edp.query.service.JsonToQueryException;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.BooleanExpression;

/**
 * Boolean operations: and, or (over every parameter), not, besides eq, ne, isNull, isNotNull.
 */
public class BooleanExpressionManager extends AbstractExpressionManager<BooleanExpression> {

    @Override
    protected Expression<?> applySpecific(BooleanExpression bool, String type, Expression<?>[] params)
            throws JsonToQueryException {
        switch (type) {
        case "and":
        case "or":
            BooleanExpression result = bool;
            // Folds every parameter from the left, e.g. and with [p, q] gives (bool and p) and q.
            // The bound of at least one makes an empty list fail in param with a count error
            // instead of returning bool unchanged.
            for (int i = 0; i < Math.max(params.length, 1); i++) {
                Expression<?> param = param(type, params, i);
                // Only predicates can be combined; anything else stops the whole operation.
                if (!(param instanceof Predicate)) {
                    throw new JsonToQueryException(String.format("The parameters of function '%s' must be boolean", type));
                }
                result = "and".equals(type) ? result.and((Predicate) param) : result.or((Predicate) param);
            }
            return result;
        case "not":
            // Parameters, if any, are ignored.
            return bool.not();
        default:
            return null;
        }
    }

    @Override
    protected String getKind() {
        return "boolean";
    }
}
