/*
 * Repository for WorkflowEngine entities with single-result lookups by name and by primitive long
 * id, each returning null when nothing matches.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.workflow.entity.WorkflowEngine;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WorkflowEngineRepository extends JpaRepository<WorkflowEngine, Long> {
    WorkflowEngine findByName(String name);

    WorkflowEngine findById(long id);

}
