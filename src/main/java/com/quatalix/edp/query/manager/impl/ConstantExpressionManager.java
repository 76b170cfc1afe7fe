package com.quatalix.edp.query.manager.impl;

import com.quatalix.edp.query.manager.ExpressionManager;
import com.quatalix.edp.query.model.Operation;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.querydsl.core.types.Constant;
import com.querydsl.core.types.Expression;

/**
 * A constant as first operand: the operation applies to the typed expression of its value (a string, number,
 * boolean or date constant).
 */
public class ConstantExpressionManager implements ExpressionManager<Constant<?>> {

    @Override
    public Expression<?> applyOperation(Constant<?> expression, Operation operation) throws JsonToQueryException {
        return AbstractExpressionManager.applyByKind(AbstractExpressionManager.typed(expression), operation);
    }
}
