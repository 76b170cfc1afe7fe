package com.quatalix.edp.profile.properties;

/**
 * Profile properties.
 */
public interface ProfileProperties {

    /**
     * Data Source CDC manager REST API property
     */
    String DATA_SOURCE_REST_URL = "data.source.rest.url";

    /**
     * Data Store CDC manager REST API property
     */
    String DATA_STORE_REST_URL = "data.store.rest.url";

    /**
     * Retrieve the value held by spring managed properties file using the property name parameter
     * @param propertyName the expecting property name
     * @return property value
     */
    String getProperty(String propertyName);
}
