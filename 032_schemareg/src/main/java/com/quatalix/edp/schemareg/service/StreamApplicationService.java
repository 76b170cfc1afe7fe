/*
 * Spring Data JPA repository for stream applications, with each call run in a transaction; the
 * controller uses findByUserId for per-user listings.
 */
package com.quatalix.edp.schemareg.service;

import com.quatalix.edp.schemareg.entity.StreamApplication;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface StreamApplicationService extends JpaRepository<StreamApplication, Long> {
	public StreamApplication findById(long id);

	public List<StreamApplication> findByUserId(long userId);
}
