/*
 * Supplies the field-level grant lookup that AbstractDataSecurityService calls. find reads the
 * grant from MemoryCacheStorage by policy id, the identifier's data store id and its field id, and
 * this class makes no other call.
 */
package com.quatalix.edp.security.service.impl;

import com.quatalix.edp.db.sercurity.model.DataFieldSecurity;
import com.quatalix.edp.security.cache.MemoryCacheStorage;
import com.quatalix.edp.security.service.AbstractDataSecurityService;
import com.quatalix.edp.security.service.model.impl.SecurityFieldIdentifier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A policy's grant on a field of a store, from the grants the cache holds.
 */
@Service
public class DataFieldPolicyService extends AbstractDataSecurityService<SecurityFieldIdentifier, DataFieldSecurity> {

	/**
	 * The same cache bean that MemoryCacheStorageJobConfig hands to its scheduled refresh job.
	 */
	@Autowired
	private MemoryCacheStorage memoryCacheStorage;

	@Override
	protected DataFieldSecurity find(SecurityFieldIdentifier identifier, long policyId) {
		return memoryCacheStorage.getDataFieldSecurity(policyId, identifier.getDataStoreId(), identifier.getFieldId());
	}
}
