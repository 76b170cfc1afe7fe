/*
 * Spring Data JPA repository for DashboardDerivedField. Its derived finder must match both
 * dashboardId and panelItemId, and it returns an empty list when no row has that pair.
 */
package com.quatalix.edp.api.data.service;

import com.quatalix.edp.api.data.modal.DashboardDerivedField;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DashboardDerivedFieldService extends JpaRepository<DashboardDerivedField, Long> {


	public DashboardDerivedField findById(long id);

	List<DashboardDerivedField> findByDashboardIdAndPanelItemId(Long dashboardId, Long panelItemId);
}
