package com.quatalix.edp.profile.rest;

/**
 * Data Store Interface Rest API.
 */
public interface DataStoreClientApi {

    /**
     * Create Data Store entry.
     *
     * @param locationName the location name
     * @param dataStoreName the data store name
     * @return the boolean
     */
    boolean create(String locationName, String dataStoreName);

}
