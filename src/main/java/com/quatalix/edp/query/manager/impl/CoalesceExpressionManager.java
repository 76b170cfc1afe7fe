/*
 * Handles a coalesce expression directly rather than through the abstract manager: "coalesce"
 * appends further alternatives, and any other operation is passed to the manager for the
 * coalesce's value type.
 */
package com.quatalix.edp.query.manager.impl;

import com.quatalix.edp.query.model.Operation;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.dsl.Coalesce;
import com.querydsl.core.types.dsl.Expressions;

import java.util.Date;

/**
 * A coalesce takes more alternatives with "coalesce"; any other operation applies to its value, typed by
 * the coalesce's type.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CoalesceExpressionManager implements com.quatalix.edp.query.manager.ExpressionManager<Coalesce<?>> {

    @Override
    public Expression<?> applyOperation(Coalesce<?> expression, Operation operation) throws JsonToQueryException {
        Coalesce coalesce = expression;
        // The name match ignores case, and each parameter is added in order, so coalesce(a, b)
        // with params [c] becomes coalesce(a, b, c).
        if (operation.getType() != null && "coalesce".equalsIgnoreCase(operation.getType())) {
            for (Expression<?> param : operation.getParams()) {
                coalesce = coalesce.add(param);
            }
            return coalesce;
        }
        // Subclasses count: Integer or BigDecimal go to the number branch and java.sql.Timestamp
        // to the datetime one. Other types use getValue, which applyByKind then matches by class.
        Class<?> type = coalesce.getType();
        Expression<?> value;
        if (String.class.equals(type)) {
            value = coalesce.asString();
        } else if (Number.class.isAssignableFrom(type)) {
            value = Expressions.asNumber((Expression) coalesce);
        } else if (Boolean.class.equals(type)) {
            value = Expressions.asBoolean((Expression<Boolean>) coalesce);
        } else if (Date.class.isAssignableFrom(type)) {
            value = Expressions.asDateTime((Expression) coalesce);
        } else {
            value = coalesce.getValue();
        }
        // Fails with "Unsupported expression type" when the value is none of the known kinds.
        return AbstractExpressionManager.applyByKind(value, operation);
    }
}
