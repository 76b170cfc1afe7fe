/*
 * Spring Data repository for WorkflowStep entities with derived finders by id, workflow id and
 * workflow.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.workflow.entity.WorkflowStep;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface WorkflowStepService extends JpaRepository<WorkflowStep, Long> {
		
	public WorkflowStep findById(long id);	
	
	public List<WorkflowStep> findByWorkflowId(long workflowId);
	
	/**
	 * Matches steps whose workflow property equals the given string, unlike findByWorkflowId,
	 * which matches the workflowId property.
	 */
	public List<WorkflowStep> findByWorkflow(String workflow);
}
