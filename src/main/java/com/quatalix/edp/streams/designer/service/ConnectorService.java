/*
 * Spring Data JPA repository for Connector rows, with one derived lookup that returns every
 * connector of a cluster.
 */
package com.quatalix.edp.streams.designer.service;

import com.quatalix.edp.streams.designer.model.Connector;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface ConnectorService extends JpaRepository<Connector, Long> {
  
	List<Connector> findByClusterId (long clusterId);
}
