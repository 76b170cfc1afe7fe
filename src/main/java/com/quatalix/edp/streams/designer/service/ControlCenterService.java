/*
 * Spring Data JPA repository for ControlCenter rows. The JPQL in findLatest uses a subquery on the
 * same table to find the maximum modified value for the clusterId and serviceId, then returns the
 * row that carries it.
 */
package com.quatalix.edp.streams.designer.service;

import com.quatalix.edp.streams.designer.model.ControlCenter;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

@Transactional
public interface ControlCenterService extends JpaRepository<ControlCenter, Long> {
  
	ControlCenter findById(long id);
	
	ControlCenter findByIdAndClusterId(long id, long clusterId);
	
	List<ControlCenter> findByClusterId(long clusterId);
	
	List<ControlCenter> findByServiceIdAndClusterId(long id, long clusterId);
	
	/**
	 * Arguments map to version, serviceId and clusterId, in that order.
	 */
	ControlCenter findByVersionAndServiceIdAndClusterId(long version, long serviceId, long clusterId);
	
	@Query("SELECT u FROM ControlCenter u WHERE u.clusterId = ?1 and u.serviceId = ?2 and u.modified = (select max( t.modified ) from ControlCenter t where t.clusterId = ?1 and t.serviceId = ?2 )")
    ControlCenter findLatest(long clusterId, long serviceId);

	
	

}
