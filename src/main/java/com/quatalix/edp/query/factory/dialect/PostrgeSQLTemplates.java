/*
 * Registers DateTimeOps templates on querydsl's PostgreSQL templates; only FROM_UNIX_TIMESTAMP
 * gets SQL, which applies to_timestamp to the epoch-seconds argument {0}.
 */
package com.quatalix.edp.query.factory.dialect;

import com.querydsl.sql.PostgreSQLTemplates;

public class PostrgeSQLTemplates extends PostgreSQLTemplates {
    public PostrgeSQLTemplates(char escape, boolean quote) {
        super(escape, quote);
        add(DateTimeOps.DATE_CONVERT, "");
        add(DateTimeOps.FROM_UNIX_TIMESTAMP, "to_timestamp({0})");
        add(DateTimeOps.TO_UNIX_TIMESTAMP, "");
    }
}
