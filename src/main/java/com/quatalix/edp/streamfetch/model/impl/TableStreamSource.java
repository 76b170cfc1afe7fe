/*
 * Immutable descriptor for a database table source: connection settings, table and schema, a
 * delimiter, an optional custom query and a database type string. The factories hand it to the
 * table provider. It is a plain holder whose getters return each stored value unchanged.
 */
package com.quatalix.edp.streamfetch.model.impl;

import com.quatalix.edp.streamfetch.model.StreamSource;

public class TableStreamSource implements StreamSource {


    /**
     * Nine String fields with no validation, so null or empty values are only noticed by whichever
     * provider reads them.
     */
    private final String url;
    private final String driver;
    private final String table;
    private final String schema;
    private final String username;
    private final String password;
    private final String delimiter;
    private final String customQuery;
    private final String dbType;


    /**
     * Arguments are matched by position and all share the String type. Swapping two of them, such
     * as table and schema, still compiles, so call sites must follow this exact parameter order.
     */
    public TableStreamSource(
            final String url,
            final String driver,
            final String table,
            final String schema,
            final String username,
            final String password,
            final String delimiter,
            final String customQuery,
            final String dbType
    ) {
        this.url = url;
        this.driver = driver;
        this.table = table;
        this.schema = schema;
        this.username = username;
        this.password = password;
        this.delimiter = delimiter;
        this.customQuery = customQuery;
        this.dbType = dbType;
    }


    public String getUrl() {
        return url;
    }

    public String getDriver() {
        return driver;
    }

    public String getTable() {
        return table;
    }

    public String getSchema() {
        return schema;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public String getCustomQuery() {
        return customQuery;
    }

    public String getDbType() {
        return dbType;
    }
}
