/*
 * Base class for every inline text run, carrying a string value and an optional color. In XML the
 * value is the element's character content and color is an attribute. In JSON, Jackson writes a
 * name property such as t or b and reads it back to choose the subclass.
 */
package com.quatalix.edp.db.doc.entity;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * A JSON object whose name property is missing, or not one of the ids listed below, fails to
 * deserialize.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "name")
@JsonSubTypes({
        @JsonSubTypes.Type(name = "t", value = RunText.class),
        @JsonSubTypes.Type(name = "b", value = BoldText.class),
        @JsonSubTypes.Type(name = "i", value = ItalicText.class),
        @JsonSubTypes.Type(name = "u", value = UnderlineText.class),
        @JsonSubTypes.Type(name = "sup", value = SuperscriptText.class),
        @JsonSubTypes.Type(name = "sub", value = SubscriptText.class),
        @JsonSubTypes.Type(name = "barcode", value = BarcodeText.class),
        @JsonSubTypes.Type(name = "link", value = LinkText.class),
})
@SuppressWarnings("serial")
public class TextElement {

    private String value;
    private String color;

    // @XmlValue makes the value the element's text, so neither this class nor its subclasses may
    // bind child elements, only attributes.
    @XmlValue
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @XmlAttribute
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
