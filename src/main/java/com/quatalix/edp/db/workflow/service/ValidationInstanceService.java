/*
 * Spring Data repository for ValidationInstance entities using only the inherited JpaRepository
 * operations.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.dto.ValidationInstance;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface ValidationInstanceService extends JpaRepository<ValidationInstance, Long> {
		
	
}
