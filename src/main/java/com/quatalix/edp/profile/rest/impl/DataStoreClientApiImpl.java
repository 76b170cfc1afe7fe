/*
 * Registers a data store under a location by posting a LocationStore, built from the two names, to
 * the URL held under DATA_STORE_REST_URL; the result comes straight from the inherited
 * two-argument post.
 */
package com.quatalix.edp.profile.rest.impl;

import com.quatalix.edp.common.util.StringUtils;
import com.quatalix.edp.profile.properties.ProfileProperties;
import com.quatalix.edp.common.controller.AbstractRestClient;
import com.quatalix.edp.profile.rest.DataStoreClientApi;
import com.quatalix.edp.profile.rest.model.LocationStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Data store client api impl.
 */
@Component("dataStoreClientApi")
public class DataStoreClientApiImpl extends AbstractRestClient implements DataStoreClientApi {

    /**
     * The Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DataStoreClientApiImpl.class);

    /**
     * Profiler Service properties defined through files.
     */
    @Autowired
    private ProfileProperties profileProperties;
    
    @Override
    public boolean create(final String locationName, final String dataStoreName) {
        String restServerUrl = profileProperties.getProperty(ProfileProperties.DATA_STORE_REST_URL);

        // When StringUtils.isEmpty reports the URL empty, no request is sent and a warning naming
        // the missing key is logged.
        if (!StringUtils.isEmpty(restServerUrl)) {
            // Returns true only on a 200 OK; any other status or a RestClientException gives
            // false.
            return post(restServerUrl, new LocationStore(locationName, dataStoreName));
        } else {
            LOGGER.warn("No {} value provided ", ProfileProperties.DATA_STORE_REST_URL);
            return false;
        }
    }
}
