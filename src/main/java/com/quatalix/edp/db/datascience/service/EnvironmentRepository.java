/*
 * Spring Data repository for Environment rows, resolving a single entity by name or by primitive
 * id.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.Environment;

import org.springframework.data.jpa.repository.JpaRepository;

public interface EnvironmentRepository extends JpaRepository<Environment, Long> {

	Environment findByName(String name);
	
	Environment findById(long id);
	
}
