/*
 * Spring Data repository for NotebookPanel, fetching one panel by primitive id or every panel
 * whose notebook property equals the given string.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.NotebookPanel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface NotebookPanelService extends JpaRepository<NotebookPanel, Long> {
	NotebookPanel findById(long id);
	List<NotebookPanel> findByNotebook(String notebook);
}
