/*
 * Spring Data JPA repository for Ksql rows. Derived finders filter on id, clusterId, serviceId and
 * version, and findLatest returns the newest row by modified for one service in one cluster.
 */
package com.quatalix.edp.streams.designer.service;

import com.quatalix.edp.streams.designer.model.Ksql;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

@Transactional
public interface KsqlService extends JpaRepository<Ksql, Long> {
  
	Ksql findById(long id);
	
	Ksql findByIdAndClusterId(long id, long clusterId);
	
	List<Ksql> findByClusterId(long clusterId);
	
	/**
	 * The id argument is bound to serviceId by position.
	 */
	List<Ksql> findByServiceIdAndClusterId(long id, long clusterId);
	
	Ksql findByVersionAndServiceIdAndClusterId(long version, long serviceId, long clusterId);
	
	@Query("SELECT u FROM Ksql u WHERE u.clusterId = ?1 and u.serviceId = ?2 and u.modified = (select max( t.modified ) from Ksql t where t.clusterId = ?1 and t.serviceId = ?2)")
    Ksql findLatest(long clusterId, long serviceId);

}
