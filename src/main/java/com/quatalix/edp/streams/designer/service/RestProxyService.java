/*
 * Spring Data JPA repository for RestProxy rows. Its findLatest JPQL binds clusterId to ?1 and
 * serviceId to ?2 in both the outer query and the max(modified) subquery, so only rows of that
 * pair are compared.
 */
package com.quatalix.edp.streams.designer.service;

import com.quatalix.edp.streams.designer.model.RestProxy;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

@Transactional
public interface RestProxyService extends JpaRepository<RestProxy, Long> {
  
	/**
	 * Overloads the inherited findById with a primitive parameter and a bare entity result instead
	 * of an Optional.
	 */
	RestProxy findById(long id);
	
	RestProxy findByIdAndClusterId(long id, long clusterId);
	
	List<RestProxy> findByClusterId(long clusterId);
	
	List<RestProxy> findByServiceIdAndClusterId(long id, long clusterId);
	
	RestProxy findByVersionAndServiceIdAndClusterId(long version, long serviceId, long clusterId);
	
	@Query("SELECT u FROM RestProxy u WHERE u.clusterId = ?1 and u.serviceId = ?2 and u.modified = (select max( t.modified ) from RestProxy t where t.clusterId = ?1 and t.serviceId = ?2)")
    RestProxy findLatest(long clusterId, long serviceId);
	


}
