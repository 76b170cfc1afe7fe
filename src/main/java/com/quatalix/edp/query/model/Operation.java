package com.quatalix.edp.query.model;

import com.querydsl.core.types.Expression;

/**
 * An operation name (eq, sum, round, ...) with the expressions of its parameters, the first operand excluded.
 */
public class Operation {
    private final String type;
    private final Expression<?>[] params;

    public Operation(String type, Expression<?>[] params) {
        this.type = type;
        this.params = params != null ? params : new Expression<?>[0];
    }

    public String getType() {
        return type;
    }

    public Expression<?>[] getParams() {
        return params;
    }
}
