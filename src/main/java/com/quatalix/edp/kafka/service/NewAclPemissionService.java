/*
 * Spring Data JPA repository for requested ACL permissions, with finders that Spring derives from
 * the method names.
 */
package com.quatalix.edp.kafka.service;

import com.quatalix.edp.kafka.entity.NewAclPemission;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface NewAclPemissionService extends JpaRepository<NewAclPemission, Long> {
     NewAclPemission findById(long id);
    /**
     * Returns every permission row whose status equals the given string, and an empty list when
     * none match.
     */
    List<NewAclPemission> findByStatus(String status);
    List<NewAclPemission> findByAppIdAndClusterId(long appId, long clusterId);
    /**
     * Single-result finders return null when nothing matches and throw when several rows match.
     */
    NewAclPemission findByResourceTypeAndResourceName(String type, String name);
    NewAclPemission findByUser(String user);
}
