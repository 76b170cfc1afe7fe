/*
 * Spring Data JPA repository for DashboardItemAccess; findByItemId derives an equality query on
 * itemId, and findById(long) returns null when nothing matches.
 */
package com.quatalix.edp.api.data.service;

import com.quatalix.edp.api.data.modal.DashboardItemAccess;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DashboardItemAccessService extends JpaRepository<DashboardItemAccess, Long> {

	public DashboardItemAccess findById(long id);

	List<DashboardItemAccess> findByItemId(Long itemId);
}
