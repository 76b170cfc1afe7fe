package com.quatalix.edp.model.data;

/**
 * The two synchronisation modes: manual or automatic.
 */
public enum SyncType {
    MANUAL,
    AUTO
}
