package com.quatalix.edp.profile.rest.impl;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.quatalix.edp.common.model.FileObject;
import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.common.util.StringUtils;
import com.quatalix.edp.profile.properties.ProfileProperties;
import com.quatalix.edp.common.controller.AbstractRestClient;
import com.quatalix.edp.profile.rest.CentralDataSourceClientApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Central Data Source REST API implementation to forward specific request to CDC (Central Data Connector) and then
 * convert it to {@link FileObject} model.
 */
@Component("centralDataSourceClientApi")
public class CentralDataSourceClientApiImpl extends AbstractRestClient implements CentralDataSourceClientApi {

    /**
     * The Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CentralDataSourceClientApiImpl.class);

    /**
     * Profiler Service properties defined through files.
     */
    @Autowired
    private ProfileProperties profileProperties;

    @Override
    public List<FileObject> getAllDataStoresByLocationName(String locationName) {
        String restServerUrl = profileProperties.getProperty(ProfileProperties.DATA_SOURCE_REST_URL);

        // A missing or empty URL is not an error: the method warns and returns an empty list, the
        // same result as "no data stores".
        if (!StringUtils.isEmpty(restServerUrl)) {
            // The configured URL must contain a {location} placeholder, or locationName is not
            // sent at all.
            Optional<MethodResponse> optional = get(restServerUrl, MethodResponse.class,
                ImmutableMap.of("location", locationName));

            if (optional.isPresent()) {
                MethodResponse methodResponse = optional.get();
                if (optional.get().getSuccess()) {
                    // Data must be a list of maps or of names (an SFTP location's files). Null data
                    // throws at conversion rather than giving an empty list.
                    return convert((List) methodResponse.getData());
                }
            }
            // An absent response or one with success false also returns an empty list.
            return Collections.emptyList();

        } else {
            LOGGER.warn("No {} value provided ", ProfileProperties.DATA_SOURCE_REST_URL);
            return Collections.emptyList();
        }
    }

    /**
     * Convert filename model to database {@link FileObject} model representation.
     *
     * @param list the list
     * @return the list
     */
    private List<FileObject> convert(List<Object> list) {
        // One FileObject per entry, in input order; an empty list gives an empty result.
        List<FileObject> objects = new ArrayList<>();
        for (Object entry : list) {
            objects.add(convert(entry instanceof String ? Map.of("name", entry) : (Map<String, Object>) entry, FileObject.class));
        }
        return objects;
    }
}
