package com.quatalix.edp.db.doc.entity;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * The body of a table: its number of columns and its rows of cells.
 */
public class TableGroup {

    private String cols;
    private List<TableRow> rows;

    @XmlAttribute
    public String getCols() {
        return cols;
    }

    public void setCols(String cols) {
        this.cols = cols;
    }

    @XmlElement(name = "row")
    public List<TableRow> getRows() {
        return rows;
    }

    public void setRows(List<TableRow> rows) {
        this.rows = rows;
    }
}
