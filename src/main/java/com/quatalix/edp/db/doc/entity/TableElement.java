/*
 * Table block that holds a single TableGroup and table-level border attributes, using the same
 * hyphenated XML names as TableCell.
 */
package com.quatalix.edp.db.doc.entity;

import javax.xml.bind.annotation.XmlAttribute;

@SuppressWarnings("serial")
public class TableElement extends BlockElement {

    /**
     * Null when the table has no group, because nothing creates a default.
     */
    private TableGroup tgroup;
    private String bordercolor;
    private String borderstyle;
    private String borderwidth;

    /**
     * This getter has no annotation, so it takes JAXB's default binding for a public getter/setter
     * pair rather than an explicit element name.
     */
    public TableGroup getTgroup() {
        return tgroup;
    }

    public void setTgroup(TableGroup tgroup) {
        this.tgroup = tgroup;
    }

    /**
     * Bound as border-color in XML even though the Java property is bordercolor.
     */
    @XmlAttribute(name = "border-color")
    public String getBordercolor() {
        return bordercolor;
    }

    public void setBordercolor(String bordercolor) {
        this.bordercolor = bordercolor;
    }

    @XmlAttribute(name = "border-style")
    public String getBorderstyle() {
        return borderstyle;
    }

    public void setBorderstyle(String borderstyle) {
        this.borderstyle = borderstyle;
    }

    @XmlAttribute(name = "border-width")
    public String getBorderwidth() {
        return borderwidth;
    }

    public void setBorderwidth(String borderwidth) {
        this.borderwidth = borderwidth;
    }
}
