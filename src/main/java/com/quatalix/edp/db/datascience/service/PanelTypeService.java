/*
 * Spring Data repository for PanelType that declares no queries of its own and relies on the
 * inherited CRUD methods.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.PanelType;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface PanelTypeService extends JpaRepository<PanelType, Long> {
}
