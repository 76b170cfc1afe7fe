/*
 * Spring Data repository for NotebookAcessPermission. One finder lists all permissions on a
 * notebook; the other narrows that to one user by requiring both the notebook id and the user id
 * to match.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.NotebookAcessPermission;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface NotebookAcessPermissionService extends JpaRepository<NotebookAcessPermission, Long> {

	List<NotebookAcessPermission> findByNotebookId(long notebookId);
	
	List<NotebookAcessPermission> findByNotebookIdAndUserId(long notebookId, long userId);
	
}
