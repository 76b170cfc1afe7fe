/*
 * Describes one join of a query as a Serializable bean: two table sides, each given by schema,
 * table and its as name, the join type as text, and the pairs of columns to match. No property is
 * checked or defaulted, so an unknown type string is carried as given.
 */
package com.quatalix.edp.query.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A join of table1 (as1) and table2 (as2) on pairs of fields; type join/left/right/inner/full.
 */
public class JsonJoin implements Serializable {
    private static final long serialVersionUID = 1L;

    private String schema1;
    private String table1;
    private String as1;
    private String schema2;
    private String table2;
    private String as2;
    private String type;
    /**
     * Each pair's field1 belongs to the first side and field2 to the second, so swapping table1
     * and table2 means swapping every pair too; the list keeps the order it was set in.
     */
    private List<JsonJoinField> fields;

    public String getSchema1() {
        return schema1;
    }

    public void setSchema1(String schema1) {
        this.schema1 = schema1;
    }

    public String getTable1() {
        return table1;
    }

    public void setTable1(String table1) {
        this.table1 = table1;
    }

    public String getAs1() {
        return as1;
    }

    public void setAs1(String as1) {
        this.as1 = as1;
    }

    public String getSchema2() {
        return schema2;
    }

    public void setSchema2(String schema2) {
        this.schema2 = schema2;
    }

    public String getTable2() {
        return table2;
    }

    public void setTable2(String table2) {
        this.table2 = table2;
    }

    public String getAs2() {
        return as2;
    }

    public void setAs2(String as2) {
        this.as2 = as2;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<JsonJoinField> getFields() {
        return fields;
    }

    public void setFields(List<JsonJoinField> fields) {
        this.fields = fields;
    }
}
