/*
 * Enumerates the two service states, DRAFT and APPROVED.
 */
package com.quatalix.edp.streams.designer.model;

public enum ServiceStatus {

    DRAFT, APPROVED
}
