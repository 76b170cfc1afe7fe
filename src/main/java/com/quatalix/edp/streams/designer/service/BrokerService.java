/*
 * Spring Data JPA repository for Broker rows keyed by Long. Query methods are derived from their
 * names, and findLatest runs JPQL that keeps the row whose modified value equals the maximum for
 * the given clusterId and serviceId.
 */
package com.quatalix.edp.streams.designer.service;

import com.quatalix.edp.streams.designer.model.Broker;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

@Transactional
public interface BrokerService extends JpaRepository<Broker, Long> {
  
	Broker findById(long id);
	
	Broker findByVersionAndServiceIdAndClusterId(long version, long serviceId, long clusterId);
	
	Broker findByIdAndClusterId(long id, long clusterId);
	
	List<Broker> findByClusterId(long clusterId);
	
	/**
	 * Derived queries bind arguments by position, so id is matched against serviceId.
	 */
	List<Broker> findByServiceIdAndClusterId(long id, long clusterId);
	
	// Find the latest version of Broker
	@Query("SELECT u FROM Broker u WHERE u.clusterId = ?1 and u.serviceId = ?2 and u.modified = (select max( t.modified ) from Broker t where t.clusterId = ?1 and t.serviceId = ?2 )")
    Broker findLatest(long clusterId, long serviceId);	
	

}
