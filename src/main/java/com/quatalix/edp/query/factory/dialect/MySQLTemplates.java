/*
 * Adds MySQL SQL for all three DateTimeOps operators on top of querydsl's MySQL templates.
 */
package com.quatalix.edp.query.factory.dialect;

public class MySQLTemplates extends com.querydsl.sql.MySQLTemplates {
    public MySQLTemplates(char escape, boolean quote) {
        super(escape, quote);
        // Here {0} is the date and {1} is the format pattern.
        add(DateTimeOps.DATE_CONVERT, "DATE_FORMAT({0}, {1})");
        add(DateTimeOps.FROM_UNIX_TIMESTAMP, "FROM_UNIXTIME({0})");
        add(DateTimeOps.TO_UNIX_TIMESTAMP, "UNIX_TIMESTAMP({0})");
    }
}
