/*
 * Seventeen store kinds, stored by name in DataStore's type column.
 */
package com.quatalix.edp.db.model.data;

public enum DataStoreType {
    FILE,
    TOPIC,
    TABLE,
    S3,
    HDFS,
    API,
    JOIN,
    FTP,
    SFTP,
    TRANSPOSE,
    REFDATA,
    QUERY,
    UNION,
    HBASE,
    SOLR,
    ES,
    SOQL
}
