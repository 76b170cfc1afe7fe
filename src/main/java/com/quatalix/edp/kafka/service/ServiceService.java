/*
 * Spring Data JPA repository for Service entities, queried by id or by cluster string.
 */
package com.quatalix.edp.kafka.service;

import com.quatalix.edp.kafka.entity.Service;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface ServiceService extends JpaRepository<Service, Long> {
    Service findById(long id);

    List<Service> findByCluster(String cluster);
}
