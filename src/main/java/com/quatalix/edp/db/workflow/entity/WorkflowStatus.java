/*
 * Two states of a workflow, inactive or active.
 */
package com.quatalix.edp.db.workflow.entity;

public enum WorkflowStatus {
    INACTIVE,
    ACTIVE
}
