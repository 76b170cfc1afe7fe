/*
 * Embeddable composite key made of an ip_from and ip_to pair stored as Double columns. equals and
 * hashCode compare both values with null-safe checks, as JPA needs for identifier classes that are
 * compared and hashed in the persistence context.
 */
package com.quatalix.edp.db.dto;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class IpCountryZipId implements Serializable {

    private static final long serialVersionUID = 7229072313905819965L;

    @Column(name = "ip_from")
    private Double ipFrom;

    @Column(name = "ip_to")
    private Double ipTo;

    /**
     * JPA needs this no-arg constructor to instantiate the embeddable.
     */
    public IpCountryZipId() {
    }

    public IpCountryZipId(Double ipFrom, Double ipTo) {
        this.ipFrom = ipFrom;
        this.ipTo = ipTo;
    }

    /**
     * @return the ipFrom
     */
    public Double getIpFrom() {
        return ipFrom;
    }

    /**
     * @param ipFrom the ipFrom to set
     */
    public void setIpFrom(Double ipFrom) {
        this.ipFrom = ipFrom;
    }

    /**
     * @return the ipTo
     */
    public Double getIpTo() {
        return ipTo;
    }

    /**
     * @param ipTo the ipTo to set
     */
    public void setIpTo(Double ipTo) {
        this.ipTo = ipTo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison rejects subclass instances, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        IpCountryZipId that = (IpCountryZipId) o;

        // Two nulls count as equal. Double.equals treats NaN as equal to NaN and 0.0 as different
        // from -0.0.
        if (ipFrom != null ? !ipFrom.equals(that.ipFrom) : that.ipFrom != null) return false;
        return ipTo != null ? ipTo.equals(that.ipTo) : that.ipTo == null;
    }

    @Override
    public int hashCode() {
        int result = ipFrom != null ? ipFrom.hashCode() : 0;
        // Mixes both hashes with the usual 31 multiplier, consistent with equals. With both values
        // null the result is 31*0+0 = 0.
        result = 31 * result + (ipTo != null ? ipTo.hashCode() : 0);
        return result;
    }
}
