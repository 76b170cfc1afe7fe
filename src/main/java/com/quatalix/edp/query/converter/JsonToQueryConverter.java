/*
 * Backend contract: convertToQuery renders a JsonQuery as that backend's query text, while getData
 * runs it against a DataLocation and returns the rows as a JsonTable.
 */
package com.quatalix.edp.query.converter;

import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryException;

import org.json.JSONException;

public interface JsonToQueryConverter {
    String convertToQuery(JsonQuery jsonQuery) throws JsonToQueryException;
    JsonTable getData(JsonQuery jsonQuery, DataLocation location) throws JSONException;
}
