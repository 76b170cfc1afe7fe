/*
 * Spring Data JPA repository for Zookeeper rows; its findLatest result feeds the cluster refresh
 * by selecting the row with the greatest modified value for a clusterId and serviceId.
 */
package com.quatalix.edp.streams.designer.service;

import com.quatalix.edp.streams.designer.model.Zookeeper;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

@Transactional
public interface ZookeeperService extends JpaRepository<Zookeeper, Long> {
  
	Zookeeper findById(long id);
	
	Zookeeper findByIdAndClusterId(long id, long clusterId);
	
	List<Zookeeper> findByClusterId(long clusterId);
	
	/**
	 * Arguments are the service id and then the cluster id, bound by position.
	 */
	List<Zookeeper> findByServiceIdAndClusterId(long id, long clusterId);
	
	Zookeeper findByVersionAndServiceIdAndClusterId(long version, long serviceId, long clusterId);
	
	@Query("SELECT u FROM Zookeeper u WHERE u.clusterId = ?1 and u.serviceId = ?2 and u.modified = (select max( t.modified ) from Zookeeper t where t.clusterId = ?1 and t.serviceId = ?2)")
    Zookeeper findLatest(long clusterId, long serviceId);

	

}
