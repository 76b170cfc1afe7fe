/*
 * Spring Data repository for DataStoreFieldMap rows keyed by Long, adding a lookup by primitive
 * long id.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.dto.DataStoreFieldMap;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface DataStoreFieldMapService extends JpaRepository<DataStoreFieldMap, Long> {
		
	public DataStoreFieldMap findById(long id);	
	
	
}
