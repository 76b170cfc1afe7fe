/*
 * Composite primary key of store id and policy id for store-level security rows, with value
 * equality so JPA can match keys.
 */
package com.quatalix.edp.db.sercurity.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class DataStoreSecurityId implements Serializable {
    private static final long serialVersionUID = 1L;

	public DataStoreSecurityId() {
    	
    }
	
	public DataStoreSecurityId(Long dataStoreId, Long policyId) {
		super();
		this.storeId = dataStoreId;
		this.policyId = policyId;
	}
	
    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DataStoreSecurityId that = (DataStoreSecurityId) o;

        // Objects.equals keeps the comparison null-safe, which matters for keys whose ids were
        // left unset by the no-arg constructor.
        return Objects.equals(storeId, that.storeId) && Objects.equals(policyId, that.policyId);

	}

	@Override
	public int hashCode() {
        // Unboxes both ids, so each must be non-null before hashing; for store 5 and policy 7 the
        // result is 5, then 31*5+7 = 162.
        int result = (int) (storeId ^ (storeId >>> 32));
        return 31 * result + (int) (policyId ^ (policyId >>> 32));
	}

	@Column(name = "store_id", nullable = false)
	private Long storeId;
    
	@Column(name = "policy_id", nullable = false)
    private Long policyId;

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public Long getPolicyId() {
		return policyId;
	}

	public void setPolicyId(Long policyId) {
		this.policyId = policyId;
	}
    
}
