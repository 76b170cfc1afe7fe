/*
 * Registers an empty template for each of the three DateTimeOps operators on top of querydsl's
 * SQLiteTemplates.
 */
package com.quatalix.edp.query.factory.dialect;

public class SQLServer2008Templates extends com.querydsl.sql.SQLiteTemplates {

    public SQLServer2008Templates(char escape, boolean quote) {
        super(escape, quote);
        add(DateTimeOps.DATE_CONVERT, "");
        add(DateTimeOps.FROM_UNIX_TIMESTAMP, "");
        add(DateTimeOps.TO_UNIX_TIMESTAMP, "");
    }
}
