/*
 * Spring Data repository for MlProjectUser. findByProject matches the project property as a string
 * and returns every matching row, or an empty list.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.MlProjectUser;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface MlProjectUserService extends JpaRepository<MlProjectUser, Long> {
	MlProjectUser findById(long id);
	
	List<MlProjectUser> findByProject(String project);

}
