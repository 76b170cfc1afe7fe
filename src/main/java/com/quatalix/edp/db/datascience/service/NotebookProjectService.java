/*
 * Spring Data repository for NotebookProject, adding one derived lookup by primitive id that
 * returns the entity, or null when absent.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.NotebookProject;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface NotebookProjectService extends JpaRepository<NotebookProject, Long> {
	NotebookProject findById(long id);
}
