/*
 * Custom querydsl operators for date and Unix timestamp conversion; each constant stores the
 * result type that getType reports, and the dialect templates supply the SQL for each one.
 */
package com.quatalix.edp.query.factory.dialect;

import com.querydsl.core.types.Operator;

/**
 * Datetime Operator enums
 */
public enum DateTimeOps implements Operator {

    TO_UNIX_TIMESTAMP(Integer.class),
    DATE_CONVERT(Comparable.class),
    FROM_UNIX_TIMESTAMP(Comparable.class);

    private final Class<?> type;

    private DateTimeOps(Class<?> type) {
        this.type = type;
    }

    @Override
    public Class<?> getType() {
        return type;
    }

}
