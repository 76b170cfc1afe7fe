/*
 * Checked exception reporting a missing data store, with the store name quoted in its message.
 */
package com.quatalix.edp.profile.exception;

public class DataStoreNotFoundException extends ProfilingAppException {
    private static final long serialVersionUID = 1L;
    public DataStoreNotFoundException(String dataStoreName) {
        super("Data store '"+dataStoreName+"' not found exception!");
    }
}
