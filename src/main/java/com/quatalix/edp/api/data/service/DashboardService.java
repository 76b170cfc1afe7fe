/*
 * Spring Data JPA repository for Dashboard; findByGroupId lists dashboards by their groupId and
 * returns an empty list when a group has none.
 */
package com.quatalix.edp.api.data.service;

import com.quatalix.edp.api.data.modal.Dashboard;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DashboardService extends JpaRepository<Dashboard, Long> {

	public Dashboard findById(long id);

	List<Dashboard> findByGroupId(Long id);

}
