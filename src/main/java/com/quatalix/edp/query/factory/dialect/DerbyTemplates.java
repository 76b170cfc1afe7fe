/*
 * Keeps querydsl's Derby templates and registers an empty template for each of the three
 * DateTimeOps operators.
 */
package com.quatalix.edp.query.factory.dialect;

public class DerbyTemplates extends com.querydsl.sql.DerbyTemplates {
    public DerbyTemplates(char escape, boolean quote) {
        super(escape, quote);
        add(DateTimeOps.DATE_CONVERT, "");
        add(DateTimeOps.FROM_UNIX_TIMESTAMP, "");
        add(DateTimeOps.TO_UNIX_TIMESTAMP, "");
    }
}
