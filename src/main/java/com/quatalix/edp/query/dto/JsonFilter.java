/*
 * Describes one filter of a query as a Serializable bean: the field name, its type, the schema,
 * table and tableAs it belongs to, and the function tree applied to it as JsonOperation nodes.
 * Nothing is checked here, and every property stays null until set.
 */
package com.quatalix.edp.query.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A filter on a field, the field being the first operand of its function tree.
 */
public class JsonFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private String field;
    private String type;
    private String schema;
    private String table;
    private String tableAs;
    /**
     * Must hold a serializable List implementation, such as the ArrayList that
     * JsonOperation.createFunction builds, for the filter to serialize.
     */
    private List<JsonOperation> functionFields;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getTableAs() {
        return tableAs;
    }

    public void setTableAs(String tableAs) {
        this.tableAs = tableAs;
    }

    public List<JsonOperation> getFunctionFields() {
        return functionFields;
    }

    public void setFunctionFields(List<JsonOperation> functionFields) {
        this.functionFields = functionFields;
    }
}
