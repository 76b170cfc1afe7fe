/*
 * Spring Data JPA repository for SchemaRegistry rows. Each call runs in a transaction, and
 * findLatest yields null when the pair has no rows, otherwise the row whose modified value equals
 * the maximum.
 */
package com.quatalix.edp.streams.designer.service;

import com.quatalix.edp.streams.designer.model.SchemaRegistry;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

@Transactional
public interface SchemaRegistryService extends JpaRepository<SchemaRegistry, Long> {
  
	SchemaRegistry findById(long id);
	
	SchemaRegistry findByIdAndClusterId(long id, long clusterId);
	
	List<SchemaRegistry> findByClusterId(long clusterId);
	
	List<SchemaRegistry> findByServiceIdAndClusterId(long id, long clusterId);
	
	/**
	 * Version is the first argument, before serviceId and clusterId.
	 */
	SchemaRegistry findByVersionAndServiceIdAndClusterId(long version, long serviceId, long clusterId);
	
	@Query("SELECT u FROM SchemaRegistry u WHERE u.clusterId = ?1 and u.serviceId = ?2 and u.modified = (select max( t.modified ) from SchemaRegistry t where t.clusterId = ?1 and t.serviceId = ?2)")
    SchemaRegistry findLatest(long clusterId, long serviceId);

	


}
