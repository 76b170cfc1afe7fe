package com.quatalix.edp.profile.rest.model;

/**
 * The body posted to the data store service for a store found on a location: the location and store names.
 */
public class LocationStore {

    private final String locationName;
    private final String dataStoreName;

    public LocationStore(String locationName, String dataStoreName) {
        this.locationName = locationName;
        this.dataStoreName = dataStoreName;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getDataStoreName() {
        return dataStoreName;
    }
}
