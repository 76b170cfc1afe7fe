/*
 * Adds HSQLDB SQL for all three DateTimeOps operators on top of querydsl's HSQLDB templates.
 */
package com.quatalix.edp.query.factory.dialect;

public class HSQLDBTemplates extends com.querydsl.sql.HSQLDBTemplates {
    public HSQLDBTemplates(char escape, boolean quote) {
        super(escape, quote);
        // Here {0} is the value to parse and {1} is its format.
        add(DateTimeOps.DATE_CONVERT, "TO_TIMESTAMP({0}, {1})");
        add(DateTimeOps.FROM_UNIX_TIMESTAMP, "TIMESTAMP({0})");
        add(DateTimeOps.TO_UNIX_TIMESTAMP, "UNIX_TIMESTAMP({0})");
    }
}
