package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.DataLocationSecurity;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DataLocationSecurityService extends JpaRepository<DataLocationSecurity, Long> {
    DataLocationSecurity findById(long id);

    /**
     * The property path id.policyId filters on the policy part of the composite key.
     */
    List<DataLocationSecurity> findByIdPolicyId(Long policyId);
}
