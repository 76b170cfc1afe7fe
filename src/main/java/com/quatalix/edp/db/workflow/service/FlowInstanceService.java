/*
 * Spring Data repository for FlowInstance entities that also carries the shared flow, stage and
 * activity queries of DataFlowCommonService.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.workflow.entity.FlowInstance;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface FlowInstanceService extends JpaRepository<FlowInstance, Long>, DataFlowCommonService {
		
	public FlowInstance findById(long id);
	
	
}
