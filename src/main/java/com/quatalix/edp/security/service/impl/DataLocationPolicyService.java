/*
 * Supplies the location-level grant lookup that AbstractDataSecurityService calls. find reads the
 * grant from MemoryCacheStorage by policy id and the identifier's location id alone, and this
 * class makes no other call.
 */
package com.quatalix.edp.security.service.impl;

import com.quatalix.edp.db.sercurity.model.DataLocationSecurity;
import com.quatalix.edp.security.cache.MemoryCacheStorage;
import com.quatalix.edp.security.service.AbstractDataSecurityService;
import com.quatalix.edp.security.service.model.impl.SecurityLocationIdentifier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A policy's grant on a data location, from the grants the cache holds.
 */
@Service
public class DataLocationPolicyService extends AbstractDataSecurityService<SecurityLocationIdentifier, DataLocationSecurity> {

	/**
	 * The same cache bean that MemoryCacheStorageJobConfig hands to its scheduled refresh job.
	 */
	@Autowired
	private MemoryCacheStorage memoryCacheStorage;

	@Override
	protected DataLocationSecurity find(SecurityLocationIdentifier identifier, long policyId) {
		return memoryCacheStorage.getDataLocationSecurity(policyId, identifier.getLocationId());
	}
}
