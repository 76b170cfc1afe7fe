/*
 * Spring Data repository for DataStoreSecurityRule, with lookups by store and policy and by
 * primitive id; each call runs in a transaction.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.DataStoreSecurityRule;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DataStoreSecurityRuleService extends JpaRepository<DataStoreSecurityRule, Long> {
    /**
     * Both values must match exactly; a pair with no rules gives an empty list.
     */
    List<DataStoreSecurityRule> findByStoreIdAndPolicyId(Long storeId, Long policyId);
    DataStoreSecurityRule findById(long id);
}
