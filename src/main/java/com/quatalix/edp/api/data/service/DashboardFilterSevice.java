/*
 * Spring Data JPA repository for DashboardFilter. Its derived finder requires dashboardId, itemId
 * and memberId all to match, so filters are fetched per member.
 */
package com.quatalix.edp.api.data.service;

import com.quatalix.edp.api.data.modal.DashboardFilter;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DashboardFilterSevice extends JpaRepository<DashboardFilter, Long> {


	public DashboardFilter findById(long id);

	List<DashboardFilter> findByDashboardIdAndItemIdAndMemberId(Long dashboardId, Long itemId, Long memberId);
}
