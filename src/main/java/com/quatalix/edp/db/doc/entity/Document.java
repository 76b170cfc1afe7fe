package com.quatalix.edp.db.doc.entity;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The document model of a template (its docjson): a title and a list of blocks. FopModelConverter
 * marshals it to XML and fop/document.xsl turns that into XSL-FO.
 */
@XmlRootElement(name = "document")
public class Document {

    private String title;
    private List<BlockElement> elements;

    @XmlAttribute
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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
}
