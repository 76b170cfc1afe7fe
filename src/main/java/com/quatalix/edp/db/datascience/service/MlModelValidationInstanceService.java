/*
 * Spring Data repository for MlModelValidationInstance, fetching one by primitive id or all
 * validation instances whose model property equals the argument, as a list.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.MlModelValidationInstance;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface MlModelValidationInstanceService extends JpaRepository<MlModelValidationInstance, Long> {
	MlModelValidationInstance findById(long id);
	List<MlModelValidationInstance> findByModel(String model);
}
