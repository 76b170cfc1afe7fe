/*
 * Turns a JSON query into a query string for a given dialect, or runs it to return a JsonTable,
 * against a data store looked up by id. The entry methods resolve the data store and, when the
 * query has no dialect, take the data location's DB type as the dialect. They then delegate to
 * overloads that apply each matching QueryPatcher in list order, passing each patched query on to
 * the next patcher. Finally the factory picks a converter for the dialect and data store. The
 * patcher list and factory can be replaced through setters.
 */
package com.quatalix.edp.query.service.impl;

import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.common.util.StringUtils;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.query.converter.JsonToQueryConverter;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.factory.JsonToQueryFactory;
import com.quatalix.edp.query.patcher.QueryPatcher;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.quatalix.edp.query.service.JsonToQueryService;

import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Service implementation for JSON to Query
 */

@Service("jsonToQueryService")
public class JsonToQueryServiceImpl implements JsonToQueryService {

    /**
     * Used only to resolve the dialect when the query does not name one.
     */
    @Autowired
    private DataLocationRepository locationRepo;

    @Autowired
    private DataStoreRepository storeRepo;

    @Autowired
    @Qualifier("jsonToQueryFactory")
    private JsonToQueryFactory jsonToQueryFactory;

    /**
     * Spring injects every QueryPatcher bean. All of them are checked, in list order, on each
     * conversion.
     */
    @Autowired
    private List<QueryPatcher> queryPatchers;

	/**
	 * An id passed as an argument takes precedence over the id inside the query. The query's id is
	 * used only when the argument is null.
	 */
	@Override
	public String convertToQuery(Long dataStoreId, JsonQuery jsonQuery) throws JsonToQueryException {

        if (dataStoreId == null && jsonQuery.getDataStoreId() == null) {
            throw new JsonToQueryException("Neither HTTP request nor json query contain data store id");
        }

        DataStore dataStore = storeRepo.findById((dataStoreId != null ? dataStoreId : jsonQuery.getDataStoreId()).longValue());
        if (dataStore == null) {
            throw new JsonToQueryException("The data store isn't found: id = " + dataStoreId);
        }

        String dialect = jsonQuery.getDialect();

        // If the dialect is empty, it will assign the dialect to the data location's DB type
        if (StringUtils.isEmpty(dialect)) {

            // The location is found through the data store's own location id, so a missing
            // location is an error only when a dialect must be derived.
            DataLocation dataLocation = locationRepo.findById(dataStore.getDataLocationId());
            if (dataLocation == null) {
                throw new JsonToQueryException("The data location isn't found: id = " + dataStore.getDataLocationId());
            }

            dialect = dataLocation.getDb();
        }

        return convertToQuery(dialect, dataStore, jsonQuery);
    }

	@Override
	public String convertToQuery(String dialect, DataStore dataStore, JsonQuery jsonQuery)
            throws JsonToQueryException {

        // Only null is rejected here. An empty dialect passes this check and reaches the patchers
        // and the factory as it is.
        if (dialect == null) {
            throw new JsonToQueryException("The dialect is required");
        }

        if (dataStore == null) {
            throw new JsonToQueryException("The data store is required");
        }

        // Patch queries
        for (QueryPatcher queryPatcher : queryPatchers) {
            // The query is reassigned to each patcher's result, so later patchers see the changes
            // made by earlier ones. The schema and table come from the data store.
            if (queryPatcher.isPatchRequire(dialect, jsonQuery)) {
                jsonQuery = queryPatcher.patch(dataStore.getSchema(), dataStore.getTable(), jsonQuery);
            }
        }

        // Conversion happens after all patching, on the final query.
        JsonToQueryConverter jsonToQueryConverter = jsonToQueryFactory.getJsonToQueryConverter(dialect, dataStore);
        return jsonToQueryConverter.convertToQuery(jsonQuery);
    }

    /**
     * Lets the patcher list be set without injection, for example with an empty list so that no
     * patching is done.
     */
    public void setQueryPatchers(List<QueryPatcher> queryPatchers) {
        this.queryPatchers = queryPatchers;
    }

    public void setJsonToQueryFactory(JsonToQueryFactory jsonToQueryFactory) {
        this.jsonToQueryFactory = jsonToQueryFactory;
    }

	/**
	 * Unlike convertToQuery, this takes the data store id only from the query. When a dialect is
	 * needed, it looks up the data location by the given name, not by the store's location id.
	 */
	@Override
	public JsonTable getData(String location, JsonQuery jsonQuery) throws JsonToQueryException, JSONException {

        Long dataStoreId = jsonQuery.getDataStoreId();
        if (dataStoreId == null) {
            throw new JsonToQueryException("Neither HTTP request nor json query contain data store id");
        }

        DataStore dataStore = storeRepo.findById((dataStoreId != null ? dataStoreId : jsonQuery.getDataStoreId()).longValue());
        if (dataStore == null) {
            throw new JsonToQueryException("The data store isn't found: id = " + dataStoreId);
        }

        DataLocation dataLocation = null;
        String dialect = jsonQuery.getDialect();

        // If the dialect is empty, it will assign the dialect to the data location's DB type
        if (StringUtils.isEmpty(dialect)) {

            dataLocation = locationRepo.findByName(location);
            if (dataLocation == null) {
                throw new JsonToQueryException("The data location isn't found: id = " + dataStore.getDataLocationId());
            }

            // If the query already names a dialect, no location lookup happens and dataLocation
            // stays null.
            dialect = dataLocation.getDb();
        }

        // The location passed on may be null, as explained above.
        return getData(dialect, dataStore, jsonQuery, dataLocation);
    }

	public JsonTable getData(String dialect, DataStore dataStore, JsonQuery jsonQuery, DataLocation location)
            throws JsonToQueryException, JSONException {

        if (dialect == null) {
            throw new JsonToQueryException("The dialect is required");
        }

        if (dataStore == null) {
            throw new JsonToQueryException("The data store is required");
        }

        // Patch queries
        for (QueryPatcher queryPatcher : queryPatchers) {
            if (queryPatcher.isPatchRequire(dialect, jsonQuery)) {
                // This is the same chained patching as in convertToQuery, so both paths convert an
                // identically patched query.
                jsonQuery = queryPatcher.patch(dataStore.getSchema(), dataStore.getTable(), jsonQuery);
            }
        }

        JsonToQueryConverter jsonToQueryConverter = jsonToQueryFactory.getJsonToQueryConverter(dialect, dataStore);
		// The converter both builds and runs the query, using the location (possibly null) that it
		// was given.
		return jsonToQueryConverter.getData(jsonQuery, location);
	}
}
