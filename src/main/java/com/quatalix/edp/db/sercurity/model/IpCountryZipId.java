/*
 * Composite embeddable key of two Double bounds, ip_from and ip_to, with null-aware value equality
 * and hashing.
 */
package com.quatalix.edp.db.sercurity.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class IpCountryZipId implements Serializable {
    private static final long serialVersionUID = 7229072313905819965L;

	public IpCountryZipId() {
    	
    }
	
	public IpCountryZipId(Double ipFrom, Double ipTo) {
		super();
		this.ipFrom = ipFrom;
		this.ipTo = ipTo;
	}
	
	@Column(name = "ip_from")
	private Double ipFrom;
    
	@Column(name = "ip_to")
    private Double ipTo;

	public Double getIpFrom() {
		return ipFrom;
	}

	public void setIpFrom(Double ipFrom) {
		this.ipFrom = ipFrom;
	}

	public Double getIpTo() {
		return ipTo;
	}

	public void setIpTo(Double ipTo) {
		this.ipTo = ipTo;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		IpCountryZipId that = (IpCountryZipId) o;

		// Double.equals compares bit patterns, so 0.0 and -0.0 differ while NaN matches NaN; a
		// null matches only another null.
		if (ipFrom != null ? !ipFrom.equals(that.ipFrom) : that.ipFrom != null) return false;
		return ipTo != null ? ipTo.equals(that.ipTo) : that.ipTo == null;

	}

	@Override
	public int hashCode() {
		// A null bound contributes 0, so a key with both bounds null hashes to 0, consistent with
		// equals.
		int result = ipFrom != null ? ipFrom.hashCode() : 0;
		result = 31 * result + (ipTo != null ? ipTo.hashCode() : 0);
		return result;
	}
    
}
