/*
 * Carries one query request as a mutable serializable bean: each field has a plain getter and
 * setter, and none of them validates, normalizes or combines values. It groups a data store id and
 * dialect, the source schema and table, and the select parts (fields, filters, joins, unions). It
 * also holds the pivot name lists, the transpose settings, and the distinct, totals and paging
 * values, which code elsewhere reads back through the getters.
 */
package com.quatalix.edp.query.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A JSON query: the fields, filters, joins and unions of one select, or the pivot (measures/rows/columns)
 * and transpose settings, on the data store given by dataStoreId.
 */
public class JsonQuery implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized before the change fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it stays null until set rather than defaulting to 0.
     */
    private Long dataStoreId;
    /**
     * Stored exactly as given; no case or spelling normalization happens here.
     */
    private String dialect;
    private String schema;
    private String table;
    /**
     * Free text, never checked against a set of allowed values in this class.
     */
    private String type;
    /**
     * The list setters store the caller's reference without copying, so later changes to that list
     * show through the getters. For the query to serialize, the list objects and their elements
     * must be serializable too.
     */
    private List<JsonField> fields;
    private List<JsonFilter> filters;
    private List<JsonJoin> join;
    private List<JsonUnion> union;
    /**
     * Pivot parts are plain name strings rather than the JsonField objects used for a select.
     */
    private List<String> measures;
    private List<String> rows;
    private List<String> columns;
    /**
     * This list and the single transposeColumn are independent fields; nothing here keeps them
     * consistent.
     */
    private List<String> transposeColumns;
    private String transposeColumn;
    private String transposeValueColumn;
    /**
     * Primitive flags default to false when never set, unlike the boxed paging values.
     */
    private boolean includeTotals;
    private boolean distinct;
    /**
     * Null when unset, which differs from 0; there is no range check, so a negative value is
     * stored as is.
     */
    private Long offset;
    private Long limit;

    public Long getDataStoreId() {
        return dataStoreId;
    }

    public void setDataStoreId(Long dataStoreId) {
        this.dataStoreId = dataStoreId;
    }

    public String getDialect() {
        return dialect;
    }

    public void setDialect(String dialect) {
        this.dialect = dialect;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<JsonField> getFields() {
        return fields;
    }

    public void setFields(List<JsonField> fields) {
        this.fields = fields;
    }

    public List<JsonFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<JsonFilter> filters) {
        this.filters = filters;
    }

    public List<JsonJoin> getJoin() {
        return join;
    }

    public void setJoin(List<JsonJoin> join) {
        this.join = join;
    }

    public List<JsonUnion> getUnion() {
        return union;
    }

    public void setUnion(List<JsonUnion> union) {
        this.union = union;
    }

    public List<String> getMeasures() {
        return measures;
    }

    public void setMeasures(List<String> measures) {
        this.measures = measures;
    }

    public List<String> getRows() {
        return rows;
    }

    public void setRows(List<String> rows) {
        this.rows = rows;
    }

    public List<String> getColumns() {
        return columns;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }

    public List<String> getTransposeColumns() {
        return transposeColumns;
    }

    public void setTransposeColumns(List<String> transposeColumns) {
        this.transposeColumns = transposeColumns;
    }

    public String getTransposeColumn() {
        return transposeColumn;
    }

    public void setTransposeColumn(String transposeColumn) {
        this.transposeColumn = transposeColumn;
    }

    public String getTransposeValueColumn() {
        return transposeValueColumn;
    }

    public void setTransposeValueColumn(String transposeValueColumn) {
        this.transposeValueColumn = transposeValueColumn;
    }

    public boolean isIncludeTotals() {
        return includeTotals;
    }

    public void setIncludeTotals(boolean includeTotals) {
        this.includeTotals = includeTotals;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public Long getLimit() {
        return limit;
    }

    public void setLimit(Long limit) {
        this.limit = limit;
    }
}
