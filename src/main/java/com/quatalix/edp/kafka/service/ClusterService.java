/*
 * Spring Data JPA repository for Cluster entities, with lookups generated from the method names.
 */
package com.quatalix.edp.kafka.service;

import com.quatalix.edp.kafka.entity.Cluster;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface ClusterService extends JpaRepository<Cluster, Long> {
    /**
     * Overloads the inherited Optional-returning lookup and returns the entity, or null when no
     * row has the id.
     */
    Cluster findById(long id);

    Cluster findByName(String name);
}
