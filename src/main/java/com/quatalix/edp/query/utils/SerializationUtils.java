/*
 * Makes a deep copy of a Serializable object through Apache Commons Lang's
 * SerializationUtils.clone, which serializes and then deserializes it.
 */
package com.quatalix.edp.query.utils;

import java.io.Serializable;

/**
 * Deep copies of the query DTOs.
 */
public final class SerializationUtils {

    private SerializationUtils() {
    }

    public static <T extends Serializable> T clone(T object) {
        return org.apache.commons.lang3.SerializationUtils.clone(object);
    }
}
