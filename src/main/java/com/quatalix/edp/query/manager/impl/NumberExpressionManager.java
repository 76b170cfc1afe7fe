/*
 * Supplies number operations in applySpecific, including the comparisons, aggregates and coalesce
 * that the shared code reserves for comparable expressions. Any other name falls through to the
 * common eq, ne, null checks, in and counts.
 */
package com.quatalix.edp.query.manager.impl;

import com.quatalix.edp.query.factory.dialect.DateTimeOps;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.MathExpressions;
import com.querydsl.core.types.dsl.NumberExpression;

import java.util.Date;

/**
 * Number operations: sum, avg, min, max, round [scale], abs, ceil, floor, sqrt, add, subtract, multiply,
 * divide, mod, negate, gt, gte, lt, lte, between, coalesce, fromUnixTimestamp.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class NumberExpressionManager extends AbstractExpressionManager<NumberExpression<?>> {

    @Override
    protected Expression<?> applySpecific(NumberExpression<?> expression, String type, Expression<?>[] params)
            throws JsonToQueryException {
        // Raw type so arithmetic and comparisons accept untyped parameter expressions.
        NumberExpression number = expression;
        switch (type) {
        case "sum":
            return number.sum();
        case "avg":
            return number.avg();
        case "min":
            return number.min();
        case "max":
            return number.max();
        case "round":
            // Without a parameter the value is rounded to a whole number. Otherwise parameter 1
            // must be a numeric constant whose intValue is the scale, so a constant 2.7 gives
            // round(x, 2).
            if (params.length == 0) {
                return number.round();
            }
            return MathExpressions.round(number, ((Number) constantParam(type, params, 0)).intValue());
        case "abs":
            return number.abs();
        case "ceil":
            return number.ceil();
        case "floor":
            return number.floor();
        case "sqrt":
            return number.sqrt();
        case "negate":
            return number.negate();
        case "add":
            // Binary operations use only the first parameter and fail with a count error when
            // there is none.
            return number.add(param(type, params, 0));
        case "subtract":
            return number.subtract(param(type, params, 0));
        case "multiply":
            return number.multiply(param(type, params, 0));
        case "divide":
            return number.divide(param(type, params, 0));
        case "mod":
            return number.mod(param(type, params, 0));
        case "gt":
            return number.gt(param(type, params, 0));
        case "gte":
            return number.goe(param(type, params, 0));
        case "lt":
            return number.lt(param(type, params, 0));
        case "lte":
            return number.loe(param(type, params, 0));
        case "between":
            return number.between(param(type, params, 0), param(type, params, 1));
        // All parameters become fallback values, in order.
        case "coalesce":
            return number.coalesce(params);
        case "fromunixtimestamp":
            // Wraps the number in a Date-typed datetime operation, which applyByKind would route
            // to the datetime manager. The SQL for DateTimeOps.FROM_UNIX_TIMESTAMP comes from the
            // dialect templates.
            return Expressions.dateTimeOperation(Date.class, DateTimeOps.FROM_UNIX_TIMESTAMP, number);
        default:
            return null;
        }
    }

    @Override
    protected String getKind() {
        return "number";
    }
}
