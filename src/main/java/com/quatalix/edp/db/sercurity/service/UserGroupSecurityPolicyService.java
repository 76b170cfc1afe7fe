/*
 * Spring Data repository for UserGroupSecurityPolicy, with lookups by primitive id and by group;
 * each call runs in a transaction.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.UserGroupSecurityPolicy;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface UserGroupSecurityPolicyService extends JpaRepository<UserGroupSecurityPolicy, Long> {
    UserGroupSecurityPolicy findById(long id);
    /**
     * Returns every policy link of the group, or an empty list when it has none.
     */
    List<UserGroupSecurityPolicy> findByGroupId(long groupId);
}
