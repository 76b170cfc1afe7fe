/*
 * Lists the kinds of database systems as enum constants.
 */
package com.quatalix.edp.db;

public enum DbType {
  MYSQL,
  SQL_SERVER,
  ORACLE,
  REDSHIFT,
  HIVE,
  PRESTO,
  AS400,
  BIGQUERY,
  SNOWFLAKE,
  INFORMIX,
  DB2,
  MSSQL
}
