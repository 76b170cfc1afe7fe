/*
 * Spring Data repository for DataLocationSecurityRule, with lookups by primitive id and by
 * location and policy; each call runs in a transaction.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.DataLocationSecurityRule;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DataLocationSecurityRuleService extends JpaRepository<DataLocationSecurityRule, Long> {
    /**
     * Both values must match exactly; a pair with no rules gives an empty list.
     */
    List<DataLocationSecurityRule> findByLocationIdAndPolicyId(Long locationId, Long policyId);
    DataLocationSecurityRule findById(long id);
}
