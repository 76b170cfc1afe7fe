package com.quatalix.edp.query.manager;

import com.quatalix.edp.query.model.Operation;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.querydsl.core.types.Expression;

/**
 * Applies a named operation to an expression of one kind (string, number, boolean, date, ...), giving the
 * QueryDSL expression of the result.
 *
 * @param <T> the kind of expression the manager handles
 */
public interface ExpressionManager<T extends Expression<?>> {
    Expression<?> applyOperation(T expression, Operation operation) throws JsonToQueryException;
}
