package com.quatalix.edp.security.model;

/**
 * Operations a request can ask for. AbstractRule treats ACCESS and DOWNLOAD as needing "read", and
 * the others as needing "write".
 */
public enum SecurityType {

    /**
     * Access security
     */
    ACCESS,

    /**
     * Add child security
     */
    ADD_CHILD,

    /**
     * Edit security
     */
    EDIT,

    /**
     * Delete security
     */
    DELETE,

    /**
     * Download security
     */
    DOWNLOAD

}
