/*
 * Mutable identifier that carries a single data store id and serves as the key type for a
 * DataSecurityService check.
 */
package com.quatalix.edp.security.service.model.impl;

import com.quatalix.edp.security.service.model.SecurityIdentifier;

public class SecurityDataStoreIdentifier implements SecurityIdentifier {
	private long dataStoreId;
	
	public SecurityDataStoreIdentifier(long dtatStoreId) {
		this.dataStoreId = dtatStoreId;
	}
	
	public long getDataStoreId() {
		return dataStoreId;
	}
	
	public void setDataStoreId(long dataStoreId) {
		this.dataStoreId = dataStoreId;
	}
	
}
