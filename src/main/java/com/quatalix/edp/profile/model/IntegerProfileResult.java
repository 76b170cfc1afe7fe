/*
 * Holds an integer field's range and mean as boxed Integers, binding NumberProfileResult's type
 * parameter to Integer and implementing its six accessors. JAXB reads the private fields directly,
 * so each becomes a minValue, maxValue or meanValue element.
 */
package com.quatalix.edp.profile.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A integer field: its smallest, largest and mean values.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class IntegerProfileResult extends NumberProfileResult<Integer> {

    @XmlElement
    private Integer minValue;
    @XmlElement
    private Integer maxValue;
    /**
     * An Integer, so a mean with a fractional part cannot be held here; like the bounds it stays
     * null until its setter runs.
     */
    @XmlElement
    private Integer meanValue;

    @Override
    public Integer getMinValue() {
        return minValue;
    }

    @Override
    public void setMinValue(Integer min) {
        this.minValue = min;
    }

    @Override
    public Integer getMaxValue() {
        return maxValue;
    }

    @Override
    public void setMaxValue(Integer max) {
        this.maxValue = max;
    }

    @Override
    public Integer getMeanValue() {
        return meanValue;
    }

    @Override
    public void setMeanValue(Integer mean) {
        this.meanValue = mean;
    }
}
