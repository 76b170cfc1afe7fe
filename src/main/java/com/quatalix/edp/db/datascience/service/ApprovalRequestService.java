/*
 * Spring Data repository for ApprovalRequest keyed by Long. findById by primitive id returns the
 * entity itself, or null when no row matches.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.ApprovalRequest;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface ApprovalRequestService extends JpaRepository<ApprovalRequest, Long> {
	ApprovalRequest findById(long id);
}
