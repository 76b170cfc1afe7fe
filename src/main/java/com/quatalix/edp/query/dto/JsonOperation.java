/*
 * Builds and holds nodes of a query's function tree, where function nodes list their operands in
 * functionFields and field, const or null nodes are leaves. The three factory methods set the
 * category and the properties each node kind needs, and leave the rest null. For example,
 * createFunction(t, a, b) gives a function node of type t with operands a then b.
 */
package com.quatalix.edp.query.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One node of a function tree: category "function" (type = operation name), "field" (value = column name),
 * "const" (value = literal) or "null".
 */
public class JsonOperation implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private String category;
    private String value;
    private String schema;
    private String table;
    private String tableAs;
    private List<JsonOperation> functionFields;

    public static JsonOperation createFunction(String type, JsonOperation... params) {
        JsonOperation operation = new JsonOperation();
        operation.setCategory("function");
        operation.setType(type);
        // Copies the operands into a new ArrayList, because Arrays.asList alone is fixed-size and
        // adding an operand later would throw UnsupportedOperationException; with no operands the
        // list is empty, not null.
        operation.setFunctionFields(new ArrayList<>(Arrays.asList(params)));
        return operation;
    }

    /**
     * Leaves name, tableAs and functionFields null, so a field node has no operands list at all,
     * unlike a function node with no operands.
     */
    public static JsonOperation createField(String schema, String table, String type, String value) {
        JsonOperation operation = new JsonOperation();
        operation.setCategory("field");
        operation.setSchema(schema);
        operation.setTable(table);
        operation.setType(type);
        operation.setValue(value);
        return operation;
    }

    /**
     * Schema, table, tableAs, name and functionFields stay null, and the literal is kept as the
     * string given, whatever type says.
     */
    public static JsonOperation createConst(String type, String value) {
        JsonOperation operation = new JsonOperation();
        operation.setCategory("const");
        operation.setType(type);
        operation.setValue(value);
        return operation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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
