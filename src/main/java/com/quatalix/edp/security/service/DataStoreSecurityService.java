package com.quatalix.edp.security.service;

import com.quatalix.edp.security.model.Policy;

/**
 * Checks a policy against a single data store, given as a raw id.
 */
public interface DataStoreSecurityService {

    /**
     * check if permission has on datastore
     * 
     * @param dataStoreId datastore id
     * @param policyId policy id
     * @return Policy instance
     * @throws SecurityException e
     */
    Policy checkDataStorePolicy(long dataStoreId,  long policyId)
            throws SecurityException;

}
