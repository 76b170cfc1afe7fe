/*
 * Spring Data JPA repository for DbAuditActivity rows keyed by Long, adding a lookup by primitive
 * id, transactional.
 */
package com.quatalix.edp.db.store.service;

import com.quatalix.edp.db.dto.DbAuditActivity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface DbAuditActivityService extends JpaRepository<DbAuditActivity, Long> {
    public DbAuditActivity findById(long id);
}
