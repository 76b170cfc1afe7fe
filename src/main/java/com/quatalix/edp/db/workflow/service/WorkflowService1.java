/*
 * Spring Data repository for Workflow entities, also exposing the WorkFlowCommonService operations
 * implemented in WorkFlowCommonServiceImpl.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.workflow.entity.Workflow;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public interface WorkflowService1 extends JpaRepository<Workflow, Long>, WorkFlowCommonService {
		
	public Workflow findById(long id);	
	
	/**
	 * Single result: if several workflows share the name the call fails rather than picking one.
	 */
	public Workflow findByName(String name);
	
	public List<Workflow> findByClient(String name);
}
