/*
 * Holds one table row's cells for JAXB; each list entry maps to its own cell element, with no
 * wrapper element.
 */
package com.quatalix.edp.db.doc.entity;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * One row of a TableGroup.
 */
public class TableRow {

    private List<TableCell> cells;

    @XmlElement(name = "cell")
    public List<TableCell> getCells() {
        return cells;
    }

    public void setCells(List<TableCell> cells) {
        this.cells = cells;
    }
}
