package com.quatalix.edp.profile.rest;

import com.quatalix.edp.common.model.FileObject;

import java.util.List;

/**
 * CDC Stream fetch descriptor.
 */
public interface CentralDataSourceClientApi {

    /**
     * Returns all detected data source formats in file structure (e.g. CSV, JSON) and other types such as Tables
     *
     * @param locationName the location name
     * @return the all data stores by location name
     */
    List<FileObject> getAllDataStoresByLocationName(String locationName);
}
