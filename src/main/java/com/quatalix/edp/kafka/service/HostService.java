/*
 * Spring Data JPA repository for Host entities; query bodies are generated from the method names.
 */
package com.quatalix.edp.kafka.service;

import com.quatalix.edp.kafka.entity.Host;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface HostService extends JpaRepository<Host, Long> {
    Host findById(long id);

    /**
     * Returns an empty list, not null, when no host matches the cluster value.
     */
    List<Host> findByCluster(String cluster);
}
