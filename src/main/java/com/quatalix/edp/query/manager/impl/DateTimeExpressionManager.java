/*
 * Keeps every temporal part, hour to second included, since getPart is not overridden; it only
 * adds the kind name used in error messages.
 */
package com.quatalix.edp.query.manager.impl;

import com.querydsl.core.types.dsl.DateTimeExpression;

/**
 * Operations of datetime expressions (see TemporalExpressionManager).
 */
public class DateTimeExpressionManager extends TemporalExpressionManager<DateTimeExpression<?>> {

    @Override
    protected String getKind() {
        return "datetime";
    }
}
