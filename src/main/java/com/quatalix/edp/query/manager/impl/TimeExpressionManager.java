/*
 * Specializes TemporalExpressionManager for time expressions. getPart answers null for the seven
 * calendar part names from year through dayofyear, and hands every other part name to the parent's
 * getPart. getKind names the kind "time".
 */
package com.quatalix.edp.query.manager.impl;

import com.querydsl.core.types.Operator;
import com.querydsl.core.types.dsl.TimeExpression;

/**
 * Operations of time expressions (see TemporalExpressionManager).
 */
public class TimeExpressionManager extends TemporalExpressionManager<TimeExpression<?>> {

    @Override
    protected Operator getPart(String type) {
        switch (type) {
        case "year":
        case "month":
        case "week":
        case "day":
        case "dayofmonth":
        case "dayofweek":
        case "dayofyear":
            return null;
        default:
            return super.getPart(type);
        }
    }

    @Override
    protected String getKind() {
        return "time";
    }
}
