/*
 * Composite primary key for field-level security rows, made of store, field and policy ids. Value
 * equality over all three ids lets JPA match keys across instances. Serializable and the no-arg
 * constructor meet JPA's requirements for an embeddable id.
 */
package com.quatalix.edp.db.sercurity.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class DataFieldSecurityId implements Serializable {
    private static final long serialVersionUID = 1L;

	public DataFieldSecurityId() {
    	
    }
	
	public DataFieldSecurityId(final long dataStoreId, final long fieldId, final long policyId) {
		super();
		this.storeId = dataStoreId;
		this.fieldId = fieldId;
		this.policyId = policyId;
	}
	
    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// key.
		if (o == null || getClass() != o.getClass()) return false;

		DataFieldSecurityId that = (DataFieldSecurityId) o;

		if (storeId != that.storeId) return false;
		if (fieldId != that.fieldId) return false;
		return policyId == that.policyId;

	}

	@Override
	public int hashCode() {
		// Folds each 64-bit id into 32 bits by XOR of its halves, then chains the results with 31;
		// for ids 1, 2, 3 the result goes 1, then 33, then 1026.
		int result = (int) (storeId ^ (storeId >>> 32));
		result = 31 * result + (int) (fieldId ^ (fieldId >>> 32));
		result = 31 * result + (int) (policyId ^ (policyId >>> 32));
		return result;
	}

	@Column(name = "store_id", nullable = false)
	private long storeId;
    
	@Column(name = "field_id", nullable = false)
	private long fieldId;
    
	@Column(name = "policy_id", nullable = false)
    private long policyId;

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public long getFieldId() {
		return fieldId;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

	public long getPolicyId() {
		return policyId;
	}

	public void setPolicyId(long policyId) {
		this.policyId = policyId;
	}
    
}
