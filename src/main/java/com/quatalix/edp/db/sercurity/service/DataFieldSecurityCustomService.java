/*
 * Declares a lookup of the field grants that one policy holds within one store, served by
 * DataFieldSecurityServiceImpl.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.DataFieldSecurity;

import java.util.List;

public interface DataFieldSecurityCustomService {
    List<DataFieldSecurity> findByIdPolicyIdAndIdFieldId(Long policyId, Long storeId);
}
