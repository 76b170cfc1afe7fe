/*
 * One table cell, bound by JAXB: an ordered list of nested blocks (images, tables, paragraphs)
 * together with border and span attributes.
 */
package com.quatalix.edp.db.doc.entity;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

@SuppressWarnings("serial")
public class TableCell {

    private List<BlockElement> elements;
    private String bordercolor;
    private String borderstyle;
    private String borderwidth;
    /**
     * colspan and rowspan are plain strings, so whoever reads them must parse them and check their
     * range.
     */
    private String colspan;
    private String rowspan;

    /**
     * The image, table and p tags select ImageElement, TableElement or ParagraphElement. Because a
     * cell can contain a table, tables can nest inside cells to any depth. Block order in the list
     * follows document order.
     */
    @XmlElements({
            @XmlElement(type = ImageElement.class, name = "image"),
            @XmlElement(type = TableElement.class, name = "table"),
            @XmlElement(type = ParagraphElement.class, name = "p"),
            })
    public List<BlockElement> getElements() {
        return elements;
    }

    public void setElements(List<BlockElement> elements) {
        this.elements = elements;
    }

    /**
     * The hyphenated XML names differ from the Java property names: border-color binds to
     * bordercolor, and the same holds for border-style and border-width.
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

    /**
     * Without an explicit name, the attribute takes the property name colspan.
     */
    @XmlAttribute
    public String getColspan() {
        return colspan;
    }

    public void setColspan(String colspan) {
        this.colspan = colspan;
    }

    @XmlAttribute
    public String getRowspan() {
        return rowspan;
    }

    public void setRowspan(String rowspan) {
        this.rowspan = rowspan;
    }
}
