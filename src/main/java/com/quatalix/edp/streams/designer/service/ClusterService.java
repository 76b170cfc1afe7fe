/*
 * Spring Data JPA repository for Cluster rows, adding a findById that takes a primitive id and
 * returns the entity itself.
 */
package com.quatalix.edp.streams.designer.service;

import com.quatalix.edp.streams.designer.model.Cluster;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface ClusterService extends JpaRepository<Cluster, Long> {
  
	Cluster findById(long id);
	
}
