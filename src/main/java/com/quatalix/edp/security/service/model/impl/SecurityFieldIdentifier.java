/*
 * Mutable identifier that pairs a data store id with a field id inside that store, so a security
 * check can target one field rather than the whole store.
 */
package com.quatalix.edp.security.service.model.impl;

import com.quatalix.edp.security.service.model.SecurityIdentifier;

public class SecurityFieldIdentifier implements SecurityIdentifier {
	private long dataStoreId;
	private long fieldId;
	
	public SecurityFieldIdentifier(long dataStoreId, long fieldId) {
		this.dataStoreId = dataStoreId;
		this.fieldId = fieldId;
	}
	
	public long getDataStoreId() {
		return dataStoreId;
	}

	public void setDataStoreId(long dataStoreId) {
		this.dataStoreId = dataStoreId;
	}

	public long getFieldId() {
		return fieldId;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

}
