/*
 * Spring Data repository for MlModelInstance. findByName returns a list here, so several instances
 * may share a name without the lookup failing.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.MlModelInstance;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface MlModelInstanceService extends JpaRepository<MlModelInstance, Long> {
	MlModelInstance findById(long id);
	List<MlModelInstance> findByName(String name);
}
