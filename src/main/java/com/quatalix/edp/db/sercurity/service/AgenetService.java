/*
 * Spring Data JPA repository for AgentInstance rows with Long keys, adding a lookup by primitive
 * id; every call runs in a transaction.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.AgentInstance;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface AgenetService extends JpaRepository<AgentInstance, Long> {
    AgentInstance findById(long id);
}
