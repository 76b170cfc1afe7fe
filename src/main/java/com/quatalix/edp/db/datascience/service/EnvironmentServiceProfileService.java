/*
 * Spring Data repository for EnvironmentServiceProfile. findById and findByName return one entity
 * or null, while findByEnv returns every profile whose env property equals the given string.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.EnvironmentServiceProfile;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface EnvironmentServiceProfileService extends JpaRepository<EnvironmentServiceProfile, Long> {
	EnvironmentServiceProfile findById(long id);
	EnvironmentServiceProfile findByName(String name);
	List<EnvironmentServiceProfile> findByEnv(String env);
}
