/*
 * Builds the DbCommon helper that matches a profile's type and gives it that profile.
 */
package com.quatalix.edp.db.model.common;

import com.quatalix.edp.db.DbProfile;

public class DbFactory {
    /**
     * Both AS400 and DB2 produce Db2DbHelper, and MYSQL gets the plain DbHelper. An unmatched type
     * returns null before any profile is set. The profile is set only after construction, and init
     * is never called here, so callers call init and connect themselves. A null profile or type
     * throws from the switch.
     */
    public static DbCommon getDb(DbProfile profile) {
        DbCommon db = null;
        switch(profile.getType()) {
            case REDSHIFT:
                db = new RedshiftDbHelper();
                break;
            case ORACLE:
                db =  new OracleDbHelper();
                break;
            case MYSQL:
                db =  new DbHelper();
                break;
            case BIGQUERY:
                db =  new BigQueryDbHelper();
                break;
            case SNOWFLAKE:
                db =  new SnowflakeDbHelper();
                break;
            case PRESTO:
                db =  new PrestoDbHelper();
                break;
            case SQL_SERVER:
                db = new DbSqlServer();
                break;
            case AS400:
                db = new Db2DbHelper();
                break;
            case HIVE:
                db = new HiveDbHelper();
                break;
            case INFORMIX:
                db = new InformixDbHelper();
                break;
            case MSSQL:
                db = new MSSqlDbHelper();
                break;
            case DB2:
                db = new Db2DbHelper();
                break;
            default:
                return null;
        }
        db.setProfile(profile);
        return db;
    }
}
