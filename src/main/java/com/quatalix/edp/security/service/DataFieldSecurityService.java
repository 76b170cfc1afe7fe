package com.quatalix.edp.security.service;

import com.quatalix.edp.security.model.Policy;

/**
 * Checks a policy against a location and data store pair, both given as raw ids.
 */
public interface DataFieldSecurityService {

	/**
	 * check if policy to location together group has
	 * 
	 * @param locationId location id
	 * @param dataStoreId datastore id
	 * @param policyId policy id
	 * @return Policy ins
	 * @throws SecurityException e
	 */
    Policy checkDataFieldPolicy(long locationId, long dataStoreId,long policyId)
            throws SecurityException;
}
