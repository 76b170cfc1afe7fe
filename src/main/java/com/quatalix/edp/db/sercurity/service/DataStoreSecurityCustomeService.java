/*
 * Declares a lookup of the store grants that one policy holds on the stores of one data location.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.DataStoreSecurity;

import java.util.List;

public interface DataStoreSecurityCustomeService {
    List<DataStoreSecurity> findByIdPolicyIdAndIdStoreId(Long policyId, Long locationId);
}
