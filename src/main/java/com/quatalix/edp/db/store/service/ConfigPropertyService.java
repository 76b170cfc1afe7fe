/*
 * Spring Data JPA repository for ConfigProperty rows keyed by Long, adding a lookup by primitive
 * id with transactional methods.
 */
package com.quatalix.edp.db.store.service;

import com.quatalix.edp.db.dto.ConfigProperty;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface ConfigPropertyService extends JpaRepository<ConfigProperty, Long> {
    public ConfigProperty findById(long id);
}
