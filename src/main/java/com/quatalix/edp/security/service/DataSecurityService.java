package com.quatalix.edp.security.service;

import com.quatalix.edp.security.model.Policy;
import com.quatalix.edp.security.service.model.SecurityIdentifier;

/**
 * Typed policy check. AbstractDataSecurityService returns null when no stored entity matches.
 */
public interface DataSecurityService<T extends SecurityIdentifier> {

    /**
     * check if permission has on identifier
     * 
     * @param identifier identifer
     * @param permissionId permission id
     * @return Policy instance  
     * @throws SecurityException e
     */
    Policy checkPolicy(T identifier, long permissionId) throws SecurityException;
    
}
