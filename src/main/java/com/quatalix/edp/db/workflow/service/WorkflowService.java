/*
 * Spring Data repository for Workflow entities, combining the JPA CRUD methods with
 * WorkFlowCommonService and lookups by id and name.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.workflow.entity.Workflow;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface WorkflowService extends JpaRepository<Workflow, Long>, WorkFlowCommonService {


    Workflow findById(long id);

    /**
     * Spring Data derives this query from the method name and returns null when no workflow
     * matches.
     */
    Workflow findByName(String name);
}
