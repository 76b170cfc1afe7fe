/*
 * Spring Data repository for SecurityPolicy rows with Long keys, adding a lookup by primitive id;
 * every call runs in a transaction.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.SecurityPolicy;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface SecurityPolicyService extends JpaRepository<SecurityPolicy, Long> {
    SecurityPolicy findById(long id);
}
