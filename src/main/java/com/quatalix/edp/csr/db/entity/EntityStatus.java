/*
 * Lifecycle states stored on documents and rules and used in repository queries.
 */
package com.quatalix.edp.csr.db.entity;

public enum EntityStatus {

    /**
     * Stamped by the repository on every newly saved document.
     */
    New,
    /**
     * Only rules in this state are returned as active rules.
     */
    Active,
    Inactive,
    Deleted,
    Uploaded,
    Processed;
}
