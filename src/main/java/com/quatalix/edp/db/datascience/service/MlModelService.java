/*
 * Spring Data repository for MlModel with single-entity lookups by primitive id and by name, each
 * returning null when absent.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.MlModel;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface MlModelService extends JpaRepository<MlModel, Long> {
	MlModel findById(long id);
	MlModel findByName(String name);
}
