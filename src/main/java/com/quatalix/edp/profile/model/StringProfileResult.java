/*
 * Adds the length range to the shared field profile for text fields; JAXB reads the two private
 * ints directly as minLength and maxLength elements.
 */
package com.quatalix.edp.profile.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A text field: the shortest and longest value lengths.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class StringProfileResult extends ProfileResult {

    /**
     * Primitive, so before any setter runs both lengths read 0.
     */
    @XmlElement
    private int minLength;
    @XmlElement
    private int maxLength;

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
