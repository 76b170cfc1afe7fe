/*
 * Spring Data repository for DataStoreProfile. The combined finder derives a query requiring both
 * dataLocation and dataStore to equal the arguments, and returns every match as a list.
 */
package com.quatalix.edp.db.datascience.service;

import com.quatalix.edp.db.datascience.entity.DataStoreProfile;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface DataStoreProfileService extends JpaRepository<DataStoreProfile, Long> {
	DataStoreProfile findById(long id);
	List<DataStoreProfile> findByDataLocationAndDataStore(String dataLocation, String dataStore);
}
