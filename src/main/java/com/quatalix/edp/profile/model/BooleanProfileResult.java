package com.quatalix.edp.profile.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Results are mainly specific for the type of the profiled column.
 * BooleanProfileResult implements count of the values.
 */
@XmlType
public class BooleanProfileResult extends ProfileResult {

    /**
     * The number of false values.
     */
    @XmlElement
    private int totalFalse;

    /**
     * The number of true values.
     */
    @XmlElement
    private int totalTrue;

    /**
     * The number of unknown values (!true && !false).
     */
    @XmlElement
    private int totalUnknown;

    /**
     * The three totals are set independently, and nothing here keeps them consistent with each
     * other.
     */
    public int getTotalFalse() {
        return totalFalse;
    }

    public void setTotalFalse(int totalFalse) {
        this.totalFalse = totalFalse;
    }

    public int getTotalTrue() {
        return totalTrue;
    }

    public void setTotalTrue(int totalTrue) {
        this.totalTrue = totalTrue;
    }

    public int getTotalUnknown() {
        return totalUnknown;
    }

    public void setTotalUnknown(int totalUnknown) {
        this.totalUnknown = totalUnknown;
    }
}
