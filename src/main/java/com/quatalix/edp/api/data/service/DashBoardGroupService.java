/*
 * Spring Data JPA repository for DashBoardGroup; findById(long) returns the entity itself, or null
 * when no row matches.
 */
package com.quatalix.edp.api.data.service;

import com.quatalix.edp.api.data.modal.DashBoardGroup;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DashBoardGroupService extends JpaRepository<DashBoardGroup, Long> {


	public DashBoardGroup findById(long id);

}
