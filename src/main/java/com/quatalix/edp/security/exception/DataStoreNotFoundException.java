package com.quatalix.edp.security.exception;

/**
 * Data store, that should be secured not found in to db
 */
@Deprecated
public class DataStoreNotFoundException extends DbSecurityException {

    private static final long serialVersionUID = 1L;

    public DataStoreNotFoundException(String dataStore) {
        super("Not found data store with name " + dataStore);
    }
}
