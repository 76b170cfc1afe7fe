/*
 * Two constants, MANUAL and AUTO, with no fields or behavior.
 */
package com.quatalix.edp.common.model;

public enum SyncType {
    MANUAL,
    AUTO
}
