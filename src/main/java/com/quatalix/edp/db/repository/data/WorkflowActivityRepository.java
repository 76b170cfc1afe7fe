/*
 * Repository for WorkflowActivity entities whose one added query lists every activity whose
 * workflow field equals the given string.
 */
package com.quatalix.edp.db.repository.data;

import com.quatalix.edp.db.workflow.entity.WorkflowActivity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WorkflowActivityRepository extends JpaRepository<WorkflowActivity, Long> {
  List<WorkflowActivity> findByWorkflow(String workflow);
}
