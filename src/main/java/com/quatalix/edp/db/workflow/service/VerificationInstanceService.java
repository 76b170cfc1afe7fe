/*
 * Spring Data repository for VerificationInstance entities keyed by Long.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.workflow.entity.VerificationInstance;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface VerificationInstanceService extends JpaRepository<VerificationInstance, Long> {
		
	public VerificationInstance findById(long id);	
	
	/**
	 * Derived query returning every instance whose verificationId property equals verId, or an
	 * empty list.
	 */
	public List<VerificationInstance> findByVerificationId(long verId);
	
	
}
