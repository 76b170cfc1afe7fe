package com.quatalix.edp.security.exception;

/**
 * Data location, that should be secured not found in to db
 */
@Deprecated
public class DataLocationNotFoundException extends DbSecurityException {

    private static final long serialVersionUID = 1L;

    public DataLocationNotFoundException(String dataLocationName) {
        super("Not found data location with name " + dataLocationName);
    }
}
