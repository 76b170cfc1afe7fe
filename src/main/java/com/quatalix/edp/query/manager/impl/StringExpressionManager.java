/*
 * Adds string matching, case, trimming, length, concatenation and substring operations, tried
 * before the shared operations. Since a string expression is comparable, gt, lt, between, min, max
 * and coalesce also work through the abstract manager.
 */
package com.quatalix.edp.query.manager.impl;

import com.quatalix.edp.query.service.JsonToQueryException;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.StringExpression;

/**
 * String operations: like, notLike, startsWith, endsWith, contains, lower, upper, trim, length, concat,
 * substring (begin [, end]), besides the comparisons of every comparable expression.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class StringExpressionManager extends AbstractExpressionManager<StringExpression> {

    @Override
    protected Expression<?> applySpecific(StringExpression string, String type, Expression<?>[] params)
            throws JsonToQueryException {
        switch (type) {
        case "like":
            // These casts are unchecked under erasure, so a parameter of another type is passed to
            // QueryDSL unchanged.
            return string.like((Expression<String>) param(type, params, 0));
        case "notlike":
            return string.notLike((Expression<String>) param(type, params, 0));
        case "startswith":
            return string.startsWith((Expression<String>) param(type, params, 0));
        case "endswith":
            return string.endsWith((Expression<String>) param(type, params, 0));
        case "contains":
            return string.contains((Expression<String>) param(type, params, 0));
        case "lower":
            return string.lower();
        case "upper":
            return string.upper();
        case "trim":
            return string.trim();
        case "length":
            return string.length();
        case "concat":
            StringExpression result = string;
            // Appends every parameter in order, e.g. concat of a with [b, c] gives a || b || c;
            // with no parameters the string comes back as is.
            for (Expression<?> param : params) {
                result = result.concat((Expression<String>) param);
            }
            return result;
        case "substring":
            // Two or more parameters give begin and end, with any further ones ignored. One gives
            // begin only, and none fails in param with "expected at least '1', but was '0'".
            if (params.length > 1) {
                return string.substring((Expression<Integer>) param(type, params, 0),
                        (Expression<Integer>) param(type, params, 1));
            }
            return string.substring((Expression<Integer>) param(type, params, 0));
        default:
            return null;
        }
    }

    @Override
    protected String getKind() {
        return "string";
    }
}
