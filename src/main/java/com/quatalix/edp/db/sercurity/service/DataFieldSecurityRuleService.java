/*
 * Spring Data repository for DataFieldSecurityRule, with lookups by primitive id and by field and
 * policy; each call runs in a transaction.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.DataFieldSecurityRule;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DataFieldSecurityRuleService extends JpaRepository<DataFieldSecurityRule, Long> {
    DataFieldSecurityRule findById(long id);
    /**
     * Derived query: both values must match, and a pair with no rules gives an empty list.
     */
    List<DataFieldSecurityRule> findByFieldIdAndPolicyId(Long fieldId, Long policyId);
}
