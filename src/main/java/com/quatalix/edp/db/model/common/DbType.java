/*
 * Names seven database kinds as plain constants with no fields or methods.
 */
package com.quatalix.edp.db.model.common;

public enum DbType {
    MYSQL,
    SQL_SERVER,
    ORACLE,
    REDSHIFT,
    HIVE,
    PRESTO,
    AS400
}
