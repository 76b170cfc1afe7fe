/*
 * Keeps querydsl's Oracle templates and registers an empty template for each of the three
 * DateTimeOps operators.
 */
package com.quatalix.edp.query.factory.dialect;

public class OracleTemplates extends com.querydsl.sql.OracleTemplates {
    public OracleTemplates(char escape, boolean quote) {
        super(escape, quote);
        add(DateTimeOps.DATE_CONVERT, "");
        add(DateTimeOps.FROM_UNIX_TIMESTAMP, "");
        add(DateTimeOps.TO_UNIX_TIMESTAMP, "");
    }
}
