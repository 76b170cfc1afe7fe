/*
 * Describes one selected field of a query as a Serializable bean: plain string properties plus an
 * optional list of JsonOperation nodes, the function tree a derived field carries. It holds no
 * logic, so no value is checked or defaulted here, and every property stays null until set.
 */
package com.quatalix.edp.query.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A selected field: category "field" (a column), "const", "derived" (a function tree) or the transpose ones.
 */
public class JsonField implements Serializable {
    /**
     * Fixed at 1, so Java serialization treats instances with different field sets as compatible
     * and leaves fields absent from the stream null; change it only when a change must break
     * compatibility.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    private String category;
    private String order;
    private String as;
    private String schema;
    private String table;
    private String tableAs;
    private String group;
    /**
     * Null unless set. The declared type is List, so the list put here must itself be serializable
     * (ArrayList is) for the object to serialize.
     */
    private List<JsonOperation> functionFields;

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

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getAs() {
        return as;
    }

    public void setAs(String as) {
        this.as = as;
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

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List<JsonOperation> getFunctionFields() {
        return functionFields;
    }

    public void setFunctionFields(List<JsonOperation> functionFields) {
        this.functionFields = functionFields;
    }
}
