/*
 * Spring Data repository for Notebook. It lists the notebooks of a project, optionally narrowed to
 * one user by a second id. It also resolves a single notebook by id or by name.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.Notebook;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface NotebookService extends JpaRepository<Notebook, Long> {

	Notebook findById(long id);
	
	List<Notebook> findByProjectId(long projectId);
	
	Notebook findByName(String name);
	
	List<Notebook> findByProjectIdAndUserId(long projectId, long userId);
	
}
