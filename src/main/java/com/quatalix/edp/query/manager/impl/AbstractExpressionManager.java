/*
 * Dispatches a named operation on a QueryDSL expression. applyOperation lowercases the name, tries
 * the subclass's applySpecific first and falls back to the shared operations in applyCommon,
 * throwing JsonToQueryException when neither knows it. Subclasses implement applySpecific and
 * getKind, and use param and constantParam to fetch positional arguments with count checks. The
 * static helpers applyByKind and typed pick the subclass matching an expression's runtime type,
 * which lets the coalesce and constant managers reuse this dispatch.
 */
package com.quatalix.edp.query.manager.impl;

import com.quatalix.edp.query.manager.ExpressionManager;
import com.quatalix.edp.query.model.Operation;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.querydsl.core.types.Constant;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.BooleanExpression;
import com.querydsl.core.types.dsl.ComparableExpression;
import com.querydsl.core.types.dsl.DateExpression;
import com.querydsl.core.types.dsl.DateTimeExpression;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.NumberExpression;
import com.querydsl.core.types.dsl.SimpleExpression;
import com.querydsl.core.types.dsl.StringExpression;
import com.querydsl.core.types.dsl.TimeExpression;

import java.util.Date;

/**
 * The operations every kind of expression has: eq, ne, isNull, isNotNull, in, notIn, count, countDistinct,
 * coalesce, and for comparable ones gt, gte, lt, lte, between, min, max. Names are matched ignoring case.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AbstractExpressionManager<T extends SimpleExpression<?>> implements ExpressionManager<T> {

    @Override
    public Expression<?> applyOperation(T expression, Operation operation) throws JsonToQueryException {
        // A missing operation or name is an error here, whereas the evaluator factory returns null
        // in that case.
        if (operation == null || operation.getType() == null) {
            throw new JsonToQueryException("The operation type is required");
        }
        String type = operation.getType().toLowerCase();
        // The specific lookup runs first, so a subclass case with the same name as a shared one
        // wins, e.g. NumberExpressionManager's min and gt. applyCommon is consulted only when
        // applySpecific returns null.
        Expression<?> result = applySpecific(expression, type, operation.getParams());
        if (result == null) {
            result = applyCommon(expression, type, operation.getParams());
        }
        // The message uses the name as given plus getKind, e.g. "Unsupported operation 'Foo' for
        // string expression".
        if (result == null) {
            throw new JsonToQueryException(String.format("Unsupported operation '%s' for %s expression",
                    operation.getType(), getKind()));
        }
        return result;
    }

    /**
     * The operations of this kind of expression; null when the name is not one of them.
     */
    protected abstract Expression<?> applySpecific(T expression, String type, Expression<?>[] params)
            throws JsonToQueryException;

    protected abstract String getKind();

    private Expression<?> applyCommon(T expression, String type, Expression<?>[] params) throws JsonToQueryException {
        // Raw type so eq, ne, in and the rest accept an untyped parameter expression.
        SimpleExpression simple = expression;
        switch (type) {
        case "eq":
            return simple.eq(param(type, params, 0));
        case "ne":
            return simple.ne(param(type, params, 0));
        case "isnull":
            return simple.isNull();
        case "isnotnull":
            return simple.isNotNull();
        // in and notIn pass the whole parameter array, so every parameter is a candidate value.
        case "in":
            return simple.in(params);
        case "notin":
            return simple.notIn(params);
        case "count":
            return simple.count();
        case "countdistinct":
            return simple.countDistinct();
        default:
            break;
        }
        // In QueryDSL a NumberExpression is not a ComparableExpression, so numbers never reach
        // these cases; that is why the number manager defines its own comparisons and coalesce.
        if (expression instanceof ComparableExpression) {
            ComparableExpression comparable = (ComparableExpression) expression;
            switch (type) {
            case "gt":
                return comparable.gt(param(type, params, 0));
            case "gte":
                return comparable.goe(param(type, params, 0));
            case "lt":
                return comparable.lt(param(type, params, 0));
            case "lte":
                return comparable.loe(param(type, params, 0));
            case "between":
                // between needs two parameters; with only one, param(type, params, 1) throws
                // "expected at least '2', but was '1'".
                return comparable.between(param(type, params, 0), param(type, params, 1));
            case "min":
                return comparable.min();
            case "max":
                return comparable.max();
            case "coalesce":
                return comparable.coalesce(params);
            default:
                break;
            }
        }
        return null;
    }

    // The index is zero-based but the message counts from one; extra parameters beyond the index
    // are ignored.
    protected Expression param(String type, Expression<?>[] params, int index) throws JsonToQueryException {
        if (params == null || params.length <= index) {
            throw new JsonToQueryException(String.format(
                    "Incorrect function '%s' parameters count, expected at least '%s', but was '%s'",
                    type, index + 1, params == null ? 0 : params.length));
        }
        return params[index];
    }

    /**
     * The value of a constant parameter (e.g. the scale of round).
     */
    protected Object constantParam(String type, Expression<?>[] params, int index) throws JsonToQueryException {
        Expression<?> param = param(type, params, index);
        // A non-constant parameter, such as a field, is rejected rather than evaluated.
        if (!(param instanceof Constant)) {
            throw new JsonToQueryException(String.format("The parameter %s of function '%s' must be a constant",
                    index + 1, type));
        }
        return ((Constant<?>) param).getConstant();
    }

    /**
     * Applies an operation to any expression, by the manager of its kind; a constant is first turned into
     * the typed expression of its value.
     */
    static Expression<?> applyByKind(Expression<?> expression, Operation operation) throws JsonToQueryException {
        // Order matters: strings, booleans and the temporal kinds are also comparable expressions,
        // so the general comparable case must stay last or they would lose their specific
        // operations. A new manager is created per call.
        if (expression instanceof StringExpression) {
            return new StringExpressionManager().applyOperation((StringExpression) expression, operation);
        } else if (expression instanceof NumberExpression) {
            return new NumberExpressionManager().applyOperation((NumberExpression) expression, operation);
        } else if (expression instanceof BooleanExpression) {
            return new BooleanExpressionManager().applyOperation((BooleanExpression) expression, operation);
        } else if (expression instanceof DateExpression) {
            return new DateExpressionManager().applyOperation((DateExpression) expression, operation);
        } else if (expression instanceof TimeExpression) {
            return new TimeExpressionManager().applyOperation((TimeExpression) expression, operation);
        } else if (expression instanceof DateTimeExpression) {
            return new DateTimeExpressionManager().applyOperation((DateTimeExpression) expression, operation);
        } else if (expression instanceof ComparableExpression) {
            return new ComparableExpressionManager().applyOperation((ComparableExpression) expression, operation);
        }
        // A null expression or one of any other class ends here; for null the message shows
        // "null".
        throw new JsonToQueryException(String.format("Unsupported expression type '%s'",
                expression == null ? null : expression.getClass()));
    }

    /**
     * A constant as the typed expression of its value's class.
     */
    static Expression<?> typed(Constant<?> constant) {
        // Chooses by the value's runtime class. A constant 5 becomes a number expression, so sum
        // or round apply to it, and any Date, java.sql subclasses included, becomes a datetime.
        // Other classes fall back to a comparable expression.
        Object value = constant.getConstant();
        if (value instanceof String) {
            return Expressions.asString((Expression<String>) constant);
        } else if (value instanceof Number) {
            return Expressions.asNumber((Expression) constant);
        } else if (value instanceof Boolean) {
            return Expressions.asBoolean((Expression<Boolean>) constant);
        } else if (value instanceof Date) {
            return Expressions.asDateTime((Expression) constant);
        }
        return Expressions.asComparable((Expression) constant);
    }

    /**
     * Comparable expressions of no more specific kind (a coalesce's value, a constant of another class).
     */
    static class ComparableExpressionManager extends AbstractExpressionManager<ComparableExpression<?>> {
        /**
         * Adds no operations, so only the shared and comparable ones in applyCommon are available.
         */
        @Override
        protected Expression<?> applySpecific(ComparableExpression<?> expression, String type, Expression<?>[] params) {
            return null;
        }

        @Override
        protected String getKind() {
            return "comparable";
        }
    }
}
