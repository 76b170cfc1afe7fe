/*
 * Adds CUBRID SQL for the three DateTimeOps operators on top of querydsl's CUBRID templates.
 */
package com.quatalix.edp.query.factory.dialect;

public class CUBRIDTemplates extends com.querydsl.sql.CUBRIDTemplates {
    public CUBRIDTemplates(char escape, boolean quote) {
        super(escape, quote);
        // Here {0} is the date argument and {1} is the format.
        add(DateTimeOps.DATE_CONVERT, "date_format({0}, {1})");
        add(DateTimeOps.FROM_UNIX_TIMESTAMP, "from_unixtime({0})");
        add(DateTimeOps.TO_UNIX_TIMESTAMP, "unix_timestamp({0})");
    }
}
