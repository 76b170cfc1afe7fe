package com.quatalix.edp.query.dto;

import java.io.Serializable;

/**
 * A pair of joined columns: field1 of table1, field2 of table2.
 */
public class JsonJoinField implements Serializable {
    private static final long serialVersionUID = 1L;

    private String field1;
    private String field2;

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }
}
