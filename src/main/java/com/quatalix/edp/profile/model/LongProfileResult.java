/*
 * Holds a long field's range and mean as boxed Longs, binding NumberProfileResult's type parameter
 * to Long; JAXB reads the private fields directly, so each becomes an element of the same name.
 */
package com.quatalix.edp.profile.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A long field: its smallest, largest and mean values.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class LongProfileResult extends NumberProfileResult<Long> {

    @XmlElement
    private Long minValue;
    @XmlElement
    private Long maxValue;
    /**
     * A whole number like the bounds; left null until a setter runs, and JAXB writes no element
     * for a null field.
     */
    @XmlElement
    private Long meanValue;

    @Override
    public Long getMinValue() {
        return minValue;
    }

    @Override
    public void setMinValue(Long min) {
        this.minValue = min;
    }

    @Override
    public Long getMaxValue() {
        return maxValue;
    }

    @Override
    public void setMaxValue(Long max) {
        this.maxValue = max;
    }

    @Override
    public Long getMeanValue() {
        return meanValue;
    }

    @Override
    public void setMeanValue(Long mean) {
        this.meanValue = mean;
    }
}
