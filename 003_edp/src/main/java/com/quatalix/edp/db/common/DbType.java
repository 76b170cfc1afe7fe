/*
 * Seven database kinds as plain constants, with no fields or methods.
 */
package com.quatalix.edp.db.common;

public enum DbType {
    MYSQL,
    SQL_SERVER,
    ORACLE,
    REDSHIFT,
    HIVE,
    PRESTO,
    AS400
}
