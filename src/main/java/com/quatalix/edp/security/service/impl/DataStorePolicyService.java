/*
 * Looks up a policy's grant on one data store in the in-memory cache, supplying the find step of
 * AbstractDataSecurityService for data-store identifiers.
 */
package com.quatalix.edp.security.service.impl;

import com.quatalix.edp.db.sercurity.model.DataStoreSecurity;
import com.quatalix.edp.security.cache.MemoryCacheStorage;
import com.quatalix.edp.security.service.AbstractDataSecurityService;
import com.quatalix.edp.security.service.model.impl.SecurityDataStoreIdentifier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A policy's grant on a data store, from the grants the cache holds.
 */
@Service
public class DataStorePolicyService extends AbstractDataSecurityService<SecurityDataStoreIdentifier, DataStoreSecurity> {

	/**
	 * Field-injected by Spring, so it stays null if the service is built with new outside the
	 * container.
	 */
	@Autowired
	private MemoryCacheStorage memoryCacheStorage;

	@Override
	protected DataStoreSecurity find(SecurityDataStoreIdentifier identifier, long policyId) {
		// Only the identifier's data store id is used, paired with the policy id as the cache
		// lookup key.
		return memoryCacheStorage.getDataStoreSecurity(policyId, identifier.getDataStoreId());
	}
}
