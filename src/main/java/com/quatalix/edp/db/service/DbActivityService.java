/*
 * Spring Data JPA repository for DbActivity rows keyed by Long, adding a lookup by primitive id.
 */
package com.quatalix.edp.db.service;

import com.quatalix.edp.db.dto.DbActivity;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DbActivityService extends JpaRepository<DbActivity, Long> {
    public DbActivity findById(long id);
}
