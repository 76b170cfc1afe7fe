package com.quatalix.edp.db.doc.entity;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * An image block: src is a URL or file path FOP can load, width and height are XSL-FO lengths.
 */
public class ImageElement extends BlockElement {

    private String src;
    private String width;
    private String height;

    @XmlAttribute
    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @XmlAttribute
    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    @XmlAttribute
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
