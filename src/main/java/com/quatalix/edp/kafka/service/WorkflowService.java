/*
 * Spring Data JPA repository for Workflow rows. Its finder returns null when no row has the id.
 */
package com.quatalix.edp.kafka.service;

import com.quatalix.edp.kafka.entity.Workflow;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface WorkflowService extends JpaRepository<Workflow,Long> {
    Workflow findById(long id);
}
