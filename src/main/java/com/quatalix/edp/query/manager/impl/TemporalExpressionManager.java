package com.quatalix.edp.query.manager.impl;

import com.quatalix.edp.query.factory.dialect.DateTimeOps;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.Operator;
import com.querydsl.core.types.Ops;
import com.querydsl.core.types.dsl.Expressions;
import com.querydsl.core.types.dsl.TemporalExpression;

/**
 * Date and time operations: the parts (year, month, week, day, dayOfWeek, dayOfYear, hour, minute, second),
 * dateConvert/dateFormat (format given as parameter) and toUnixTimestamp, which the dialect templates
 * (DateTimeOps) render; besides the comparisons.
 */
public abstract class TemporalExpressionManager<T extends TemporalExpression<?>> extends AbstractExpressionManager<T> {

    @Override
    protected Expression<?> applySpecific(T expression, String type, Expression<?>[] params)
            throws JsonToQueryException {
        switch (type) {
        case "dateconvert":
        case "dateformat":
            return Expressions.comparableOperation(Comparable.class, DateTimeOps.DATE_CONVERT, expression,
                    param(type, params, 0));
        case "tounixtimestamp":
            return Expressions.numberOperation(Integer.class, DateTimeOps.TO_UNIX_TIMESTAMP, expression);
        default:
            break;
        }
        Operator part = getPart(type);
        if (part == null) {
            return null;
        }
        return Expressions.numberOperation(Integer.class, part, expression);
    }

    /**
     * The date/time part operator of the name, or null when this kind of expression has no such part.
     */
    protected Operator getPart(String type) {
        switch (type) {
        case "year":
            return Ops.DateTimeOps.YEAR;
        case "month":
            return Ops.DateTimeOps.MONTH;
        case "week":
            return Ops.DateTimeOps.WEEK;
        case "day":
        case "dayofmonth":
            return Ops.DateTimeOps.DAY_OF_MONTH;
        case "dayofweek":
            return Ops.DateTimeOps.DAY_OF_WEEK;
        case "dayofyear":
            return Ops.DateTimeOps.DAY_OF_YEAR;
        case "hour":
            return Ops.DateTimeOps.HOUR;
        case "minute":
            return Ops.DateTimeOps.MINUTE;
        case "second":
            return Ops.DateTimeOps.SECOND;
        default:
            return null;
        }
    }
}
