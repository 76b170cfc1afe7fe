/*
 * Spring Data repository for SystemDto entities keyed by Long, with a lookup by primitive long id.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.workflow.entity.SystemDto;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface SystemDtoService extends JpaRepository<SystemDto, Long> {
		
	public SystemDto findById(long id);	
	
	
}
