package com.quatalix.edp.query.service;

import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.query.dto.JsonQuery;

import org.codehaus.jettison.json.JSONException;

/**
 * The interface Json to query service.
 */
public interface JsonToQueryService {
    /**
     * Convert to query string.
     *
     * @param datastoreId the datastore id
     * @param jsonTree    the json tree
     * @return the string
     * @throws JsonToQueryException the json to query exception
     */
    String convertToQuery(Long datastoreId, JsonQuery jsonTree) throws JsonToQueryException;

    /**
     * Convert to query string.
     *
     * @param dialect   the dialect
     * @param dataStore the data store
     * @param query     the query
     * @return the string
     * @throws JsonToQueryException the json to query exception
     */
    String convertToQuery(String dialect, DataStore dataStore, JsonQuery query) throws JsonToQueryException;

    /**
     * Gets data.
     *
     * @param location the data location name
     * @param jsonTree the json tree
     * @return the data
     * @throws JsonToQueryException the json to query exception
     */
    JsonTable getData(String location, JsonQuery jsonTree) throws JsonToQueryException, JSONException;
}
