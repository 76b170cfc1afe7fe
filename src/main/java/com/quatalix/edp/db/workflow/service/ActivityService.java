/*
 * Spring Data repository for Activity entities keyed by Long, which also exposes the flow and
 * activity read queries declared in DataFlowCommonService.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.workflow.entity.Activity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface ActivityService extends JpaRepository<Activity, Long>, DataFlowCommonService {
		
	public Activity findById(long id);	
	
	
}
