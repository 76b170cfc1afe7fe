/*
 * Adds DB2 SQL for DateTimeOps on top of querydsl's DB2 templates; only DATE_CONVERT gets a
 * function, through timestamp_format.
 */
package com.quatalix.edp.query.factory.dialect;

public class DB2Templates extends com.querydsl.sql.DB2Templates {
    public DB2Templates(char escape, boolean quote) {
        super(escape, quote);
        add(DateTimeOps.DATE_CONVERT, "timestamp_format({0}, {1})");
        add(DateTimeOps.FROM_UNIX_TIMESTAMP, "");
        add(DateTimeOps.TO_UNIX_TIMESTAMP, "");
    }
}
