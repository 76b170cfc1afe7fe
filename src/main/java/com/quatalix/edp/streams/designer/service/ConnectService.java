/*
 * Spring Data JPA repository for Connect rows. findLatest returns the row with the largest
 * modified value for a clusterId and serviceId, and raises an error as a single-result query if
 * two rows share that value.
 */
package com.quatalix.edp.streams.designer.service;

import com.quatalix.edp.streams.designer.model.Connect;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

@Transactional
public interface ConnectService extends JpaRepository<Connect, Long> {
  
	Connect findById(long id);
	
	Connect findByIdAndClusterId(long id, long clusterId);
	
	List<Connect> findByClusterId(long clusterId);
	
	/**
	 * The first argument binds to serviceId, by position.
	 */
	List<Connect> findByServiceIdAndClusterId(long id, long clusterId);
	
	Connect findByVersionAndServiceIdAndClusterId(long version, long serviceId, long clusterId);
	
	@Query("SELECT u FROM Connect u WHERE u.clusterId = ?1 and u.serviceId = ?2 and u.modified = (select max( t.modified ) from Connect t where t.clusterId = ?1 and t.serviceId = ?2   )")
    Connect findLatest(long clusterId, long serviceId);

}
