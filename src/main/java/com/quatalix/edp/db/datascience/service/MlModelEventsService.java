/*
 * Spring Data repository for MlModelEvents, listing events by model string or by instance string.
 * Each finder returns an empty list when nothing matches.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.MlModelEvents;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface MlModelEventsService extends JpaRepository<MlModelEvents, Long> {
	List<MlModelEvents> findByModel(String model);
	List<MlModelEvents> findByInstance(String instance);
}
