/*
 * Spring Data JPA repository for DbAgentActivity rows keyed by Long, adding a lookup by primitive
 * id, transactional.
 */
package com.quatalix.edp.db.store.service;

import com.quatalix.edp.db.dto.DbAgentActivity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface DbAgentActivityService extends JpaRepository<DbAgentActivity, Long> {
    public DbAgentActivity findById(long id);
}
