/*
 * Spring Data JPA repository for DashboardAccess that adds findById(long), returning null when
 * nothing matches, and a derived query listing every row for one dashboardId.
 */
package com.quatalix.edp.api.data.service;

import com.quatalix.edp.api.data.modal.DashboardAccess;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DashboardAccessService extends JpaRepository<DashboardAccess, Long> {


	public DashboardAccess findById(long id);

	List<DashboardAccess> findByDashboardId(Long dashboardId);
}
