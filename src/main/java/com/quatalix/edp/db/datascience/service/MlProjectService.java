/*
 * Spring Data repository for MlProject, adding only a lookup by primitive id that returns the
 * entity, or null when no row matches.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.MlProject;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface MlProjectService extends JpaRepository<MlProject, Long> {
	MlProject findById(long id);
	
}
