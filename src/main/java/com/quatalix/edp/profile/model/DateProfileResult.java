/*
 * Extends ProfileResult with a single format string. JAXB binds it by field access, so the
 * annotated field, not the getter, supplies the XML element.
 */
package com.quatalix.edp.profile.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class DateProfileResult extends ProfileResult {

    @XmlElement
    private String format;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
