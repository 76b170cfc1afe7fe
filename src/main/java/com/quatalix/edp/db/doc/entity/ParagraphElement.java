/*
 * Paragraph block that JAXB reads and writes as an ordered mix of inline text runs, plus optional
 * align and color attributes on the paragraph element itself.
 */
package com.quatalix.edp.db.doc.entity;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

@SuppressWarnings("serial")
public class ParagraphElement extends BlockElement {

    /**
     * Null until it is set or unmarshalled, because no empty list is created by default.
     */
    private List<TextElement> text;
    /**
     * align and color are kept as raw strings, and this class does not validate them.
     */
    private String align;
    private String color;

    /**
     * The child tag picks the subclass: t gives RunText, b gives BoldText, link gives LinkText,
     * and so on. List order follows document order, so mixed formatting keeps its sequence. A
     * child tag not listed here is not bound into this list.
     */
    @XmlElements({@XmlElement(type = RunText.class, name = "t"),
            @XmlElement(type = BoldText.class, name = "b"),
            @XmlElement(type = ItalicText.class, name = "i"),
            @XmlElement(type = UnderlineText.class, name = "u"),
            @XmlElement(type = SuperscriptText.class, name = "sup"),
            @XmlElement(type = SubscriptText.class, name = "sub"),
            @XmlElement(type = BarcodeText.class, name = "barcode"),
            @XmlElement(type = LinkText.class, name = "link"), })
    public List<TextElement> getText() {
        return text;
    }

    public void setText(List<TextElement> text) {
        this.text = text;
    }

    @XmlAttribute
    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    @XmlAttribute
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
