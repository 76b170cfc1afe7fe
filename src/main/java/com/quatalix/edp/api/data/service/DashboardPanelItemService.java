/*
 * Spring Data JPA repository for DashboardPanelItem, with a derived query that returns every item
 * whose dashboardId equals the given id.
 */
package com.quatalix.edp.api.data.service;

import com.quatalix.edp.db.dto.DashboardPanelItem;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DashboardPanelItemService extends JpaRepository<DashboardPanelItem, Long> {


	public DashboardPanelItem findById(long id);
	
	List<DashboardPanelItem> findByDashboardId(Long id);

}
