/*
 * Two lifecycle states a schema entry can hold: draft or approved.
 */
package com.quatalix.edp.schemareg.entity;

public enum Status {
    DRAFT, APPROVED;
}
