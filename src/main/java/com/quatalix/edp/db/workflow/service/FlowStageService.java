/*
 * Spring Data repository for FlowStage entities, also carrying the flow, stage and activity read
 * queries of DataFlowCommonService.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.workflow.entity.FlowStage;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface FlowStageService extends JpaRepository<FlowStage, Long>, DataFlowCommonService {
		
	public FlowStage findById(long id);
	
	
}
