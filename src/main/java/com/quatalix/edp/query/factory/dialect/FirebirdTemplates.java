/*
 * Registers DateTimeOps templates on querydsl's Firebird templates; only TO_UNIX_TIMESTAMP gets
 * SQL, a DATEDIFF in seconds from {0}, read as a timestamp, to current_timestamp.
 */
package com.quatalix.edp.query.factory.dialect;

public class FirebirdTemplates extends com.querydsl.sql.FirebirdTemplates {

    public FirebirdTemplates(char escape, boolean quote) {
        super(escape, quote);
        add(DateTimeOps.DATE_CONVERT, "");
        add(DateTimeOps.FROM_UNIX_TIMESTAMP, "");
        add(DateTimeOps.TO_UNIX_TIMESTAMP, "DATEDIFF(second, timestamp {0}, current_timestamp)");
    }
}
