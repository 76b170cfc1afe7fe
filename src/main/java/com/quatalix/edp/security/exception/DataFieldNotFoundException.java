package com.quatalix.edp.security.exception;

/**
 * Data field, that should be secured not found into db
 */
@Deprecated
public class DataFieldNotFoundException extends DbSecurityException {

    private static final long serialVersionUID = 1L;

    public DataFieldNotFoundException(long fieldId) {
        super("Not found data field with id " + fieldId);
    }
}
