package com.quatalix.edp.query.factory;

import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.query.converter.JsonToQueryConverter;
import com.quatalix.edp.query.service.JsonToQueryException;

/**
 * Factory for construction database json to query converters
 */
public interface JsonToQueryFactory {
    /**
     * Factory method for json to query converters
     * @param databaseType The type of database of the converter
     * @param dataStore The data store of the database for the converter
     * @return The json to query converter
     * @throws JsonToQueryException if is not possible to construct the converter
     */
    JsonToQueryConverter getJsonToQueryConverter(String databaseType, DataStore dataStore) throws JsonToQueryException;
}
