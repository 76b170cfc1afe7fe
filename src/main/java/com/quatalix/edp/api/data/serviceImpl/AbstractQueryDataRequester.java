/*
 * Holds the state that every per-store requester shares: the parsed query, the data location, the
 * data source, the query converter and a dashboard id. Subclasses call getJsonQuery to turn the
 * caller's JSON text into a JsonQuery bound to the data source. They may then pass their result
 * table to logMetricsData, which serializes it and hands it to the injected MetricsDataService.
 * setMetricsDataService has to run before logMetricsData is reached with a non-empty dashId.
 */
package com.quatalix.edp.api.data.serviceImpl;

import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.dto.CentralDataSourceDto;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryService;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public abstract class AbstractQueryDataRequester  implements QueryDataRequester{

    protected final JsonQuery jsonQuery;
    protected final DataLocation location;
    protected final CentralDataSourceDto dataSource;
    protected final JsonToQueryService converter;
    protected final String dashId;
    /**
     * Not set by the constructor; it is injected afterwards through setMetricsDataService.
     */
    protected MetricsDataService metricsDataService;

    protected AbstractQueryDataRequester(JsonQuery jsonQuery, DataLocation location, CentralDataSourceDto dataSource, JsonToQueryService converter, String dashId) {
        this.jsonQuery = jsonQuery;
        this.location = location;
        this.dataSource = dataSource;
        this.converter = converter;
        this.dashId = dashId;
    }

    public void setMetricsDataService(MetricsDataService metricsDataService) {
        this.metricsDataService = metricsDataService;
    }

    protected void logMetricsData(String query, String queryStr, JsonTable tableData) throws IOException {
        // An empty dashId skips logging, so requests made outside a dashboard store nothing.
        if (dashId.length() > 0) {

                ObjectMapper mapperNew = new ObjectMapper();
                String dataStr = mapperNew.writeValueAsString(tableData);
                // The table is stored as Jackson JSON text, together with the dashId, the location
                // id and the data-source id.
                this.metricsDataService.setMetricsData(dashId, location.getId(), dataSource.getId(), queryStr, query, dataStr);
        }
    }

    protected JsonQuery getJsonQuery(String query) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        JsonQuery jsonQuery = mapper.readValue(query, JsonQuery.class);
        // Stamping the data source's id here lets the converter resolve the right store; the
        // result is a fresh parse and the jsonQuery field stays unchanged.
        jsonQuery.setDataStoreId(dataSource.getId());
        return jsonQuery;
    }
}
