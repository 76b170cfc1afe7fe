package com.quatalix.edp.profile.function;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A derived field's function as its field spec gives it, e.g.
 * {@code <function type="CONCAT"><field name="fieldId" value="2"/><field name="value" value="-"/></function>}:
 * the function name (FunctionName) and its named arguments.
 */
@XmlRootElement(name = "function")
@XmlAccessorType(XmlAccessType.FIELD)
public class FunctionEntity {

    @XmlAttribute
    private String type;

    @XmlElement(name = "field")
    private List<FunctionField> fields = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<FunctionField> getFields() {
        return fields;
    }

    public void setFields(List<FunctionField> fields) {
        this.fields = fields;
    }
}
