package com.quatalix.edp.security.service;

import com.quatalix.edp.security.model.Policy;

/**
 * Checks a policy against a single location, given as a raw id.
 */
public interface DataLocationSecurityService {
	
	/**
	 * check if policy to location together group has
	 * 
	 * @param locationId id of location
	 * @param policyId policy id
	 * @return Policy instance 
	 * @throws SecurityException e
	 */
    Policy checkDataLocationPolicy(long locationId, long policyId)
            throws SecurityException;

}
