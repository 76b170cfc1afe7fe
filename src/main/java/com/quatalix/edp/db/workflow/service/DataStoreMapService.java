/*
 * Spring Data repository for DataStoreMap rows with derived finders by id, source id, target id
 * and name.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.dto.DataStoreMap;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DataStoreMapService extends JpaRepository<DataStoreMap, Long> {
		
	public DataStoreMap findById(long id);	
	
	public List<DataStoreMap> findByTargetId(long targetId);
	
	public List<DataStoreMap> findBySourceId(long sourceId);
	
	/**
	 * Single result: a name shared by several rows makes the call fail instead of picking one.
	 */
	public DataStoreMap findByName(String name);
	
	
	
}
