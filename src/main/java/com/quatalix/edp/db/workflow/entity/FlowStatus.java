/*
 * Enumerates the states a flow can be in: canceled, started, completed or failed.
 */
package com.quatalix.edp.db.workflow.entity;

public enum FlowStatus {
    CANCELED, STARTED, COMPLETED, FAILED;
}
