/*
 * Spring Data repository for VerificationProfile entities keyed by Long, with a lookup by
 * primitive long id.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.workflow.entity.VerificationProfile;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface VerificationProfileService extends JpaRepository<VerificationProfile, Long> {
		
	public VerificationProfile findById(long id);	
	
	
}
