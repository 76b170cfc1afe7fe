package com.quatalix.edp.profile.function;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A named argument of a function (e.g. fieldId = the id of the field it reads).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FunctionField {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
