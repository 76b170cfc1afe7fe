/*
 * Spring Data repository for MlModelServiceEntity, fetching one entity by primitive id or, as a
 * list, every entity whose model property equals the given string.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.MlModelServiceEntity;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface MlModelServiceEntityService extends JpaRepository<MlModelServiceEntity, Long> {

	MlModelServiceEntity findById(long id);
	List<MlModelServiceEntity> findByModel(String model);
	
}
