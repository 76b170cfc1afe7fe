/*
 * Spring Data repository for WorkflowType entities keyed by Long, with a lookup by primitive long
 * id.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.workflow.entity.WorkflowType;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface WorkflowTypeService extends JpaRepository<WorkflowType, Long> {
		
	public WorkflowType findById(long id);	
	
	
}
