/*
 * Composite key that pairs a data location id with a policy id, embedded into a security entity;
 * two keys match only when both ids match.
 */
package com.quatalix.edp.db.sercurity.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Embeddable, so an entity can use it as its embedded primary key.
 */
@Embeddable
public class DataLocationSecurityId implements Serializable {
    private static final long serialVersionUID = 1L;

	/**
	 * JPA needs this no-argument constructor to build instances when it loads rows.
	 */
	public DataLocationSecurityId() {
    	
    }
	
	/**
	 * The dataLocationId argument is stored in the locationId field.
	 */
	public DataLocationSecurityId(Long dataLocationId, Long policyId) {
		super();
		this.locationId = dataLocationId;
		this.policyId = policyId;
	}
	
    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DataLocationSecurityId that = (DataLocationSecurityId) o;

        // Null-tolerant: two keys with both ids null are equal.
        return Objects.equals(locationId, that.locationId) && Objects.equals(policyId, that.policyId);

	}

	/**
	 * Both ids must be non-null here, since unboxing null throws. Example: store 5, policy 7 give
	 * 5, then 162.
	 */
	@Override
	public int hashCode() {
        int result = (int) (locationId ^ (locationId >>> 32));
        return 31 * result + (int) (policyId ^ (policyId >>> 32));
	}

	/**
	 * Both columns are not null, so a row is always keyed by both ids.
	 */
	@Column(name = "location_id", nullable = false)
	private Long locationId;
    
	@Column(name = "policy_id", nullable = false)
    private Long policyId;

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public Long getPolicyId() {
		return policyId;
	}

	public void setPolicyId(Long policyId) {
		this.policyId = policyId;
	}
    
}
