/*
 * Date expressions get every temporal part except the time-of-day ones.
 */
package com.quatalix.edp.query.manager.impl;

import com.querydsl.core.types.Operator;
import com.querydsl.core.types.dsl.DateExpression;

/**
 * Operations of date expressions (see TemporalExpressionManager).
 */
public class DateExpressionManager extends TemporalExpressionManager<DateExpression<?>> {

    @Override
    protected Operator getPart(String type) {
        // Null here makes hour, minute and second fall through to applyCommon, which has no such
        // case, so applyOperation throws "Unsupported operation 'hour' for date expression".
        switch (type) {
        case "hour":
        case "minute":
        case "second":
            return null;
        default:
            return super.getPart(type);
        }
    }

    @Override
    protected String getKind() {
        return "date";
    }
}
