/*
 * Spring Data JPA repository for DockerProperties rows, with lookups by clusterId alone or by
 * clusterId paired with one component id field such as brokerId or ksqlId.
 */
package com.quatalix.edp.streams.designer.service;

import com.quatalix.edp.streams.designer.model.DockerProperties;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DockerPropertiesService extends JpaRepository<DockerProperties, Long> {
  
	DockerProperties findById(long id);
	
	List<DockerProperties> findByClusterId(long clusterId);
	
	/**
	 * Each single-result lookup takes the component id first and returns null when no row matches.
	 */
	DockerProperties findByBrokerIdAndClusterId(long id, long clusterId);
	
	DockerProperties findByConnectIdAndClusterId(long id, long clusterId);
	
	DockerProperties findByControlCenterIdAndClusterId(long id, long clusterId);
	
	DockerProperties findByKsqlIdAndClusterId(long id, long clusterId);
	
	DockerProperties findByRestProxyIdAndClusterId(long id, long clusterId);
	
	DockerProperties findBySchemaRegistryIdAndClusterId(long id, long clusterId);
	
	DockerProperties findByZookeeperIdAndClusterId(long id, long clusterId);

	

}
