package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.DataLocationSecurityId;
import com.quatalix.edp.db.sercurity.model.DataLocationSecurity;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

@Transactional
public interface DataLocationSecurityService extends JpaRepository<DataLocationSecurity, DataLocationSecurityId> {
    /**
     * The grant on the location with this id (the key is locationId + policy; more than one policy on it throws).
     */
    @Query("select t from DataLocationSecurity t where t.secId.locationId = ?1")
    DataLocationSecurity findById(long id);

    /**
     * Filters on the policy part of the composite key (the key field is secId).
     */
    @Query("select t from DataLocationSecurity t where t.secId.policyId = ?1")
    List<DataLocationSecurity> findByIdPolicyId(Long policyId);
}
