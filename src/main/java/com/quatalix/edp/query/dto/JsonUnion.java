/*
 * Holds one union member as a mutable serializable bean of three strings with plain getters and
 * setters.
 */
package com.quatalix.edp.query.dto;

import java.io.Serializable;

/**
 * A table taking part in a union.
 */
public class JsonUnion implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All three values are stored without checks and stay null until set.
     */
    private String schema;
    private String table;
    private String as;

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getAs() {
        return as;
    }

    public void setAs(String as) {
        this.as = as;
    }
}
