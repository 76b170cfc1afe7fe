/*
 * Turns a JSON query string into table data by choosing a store-specific requester from the target
 * location's type. get parses the string, stamps it with the data source id, and installs the
 * caller's JdbcTemplate on this handler and on the shared MetricsDataService. Only then does it
 * build the requester, because the database branch reads the template from this handler's field.
 * get holds the handler's lock for the whole call, so one call's template swap, requester build
 * and fetch do not interleave with another call on the same instance.
 */
package com.quatalix.edp.api.data.serviceImpl;

import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.dto.CentralDataSourceDto;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryService;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class QueryDataHandler {
	
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	private MetricsDataService metricsDataService;
	
	
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	/**
	 * Returns null when the query text cannot be parsed as a JsonQuery. The requester receives the
	 * parsed copy through its constructor and the raw string again in getData.
	 */
	public synchronized JsonTable get(DataLocation location, CentralDataSourceDto dataSource, String query, String dashId, JsonToQueryService converter, JdbcTemplate template) {
		try {
	        ObjectMapper mapper = new ObjectMapper();
			JsonQuery jsonQuery = mapper.readValue(query, JsonQuery.class);
			jsonQuery.setDataStoreId(dataSource.getId());
			// Must come before getRequesterInstance: the database requester is built from this
			// field, so it would otherwise get the template from an earlier call.
			jdbcTemplate = template;
			metricsDataService.setJdbcTemplate(template);
			AbstractQueryDataRequester requester = getRequesterInstance(location, dataSource, dashId, converter, jsonQuery);
			return requester.getData(query);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Type names match case-insensitively, and KAFKA and STREAM share one requester. Any unmatched
	 * type, for example MYSQL, gets the database requester with the current template.
	 */
	public AbstractQueryDataRequester getRequesterInstance(DataLocation location, CentralDataSourceDto dataSource, String dashId, JsonToQueryService converter, JsonQuery jsonQuery){
		AbstractQueryDataRequester requester = null;
		if(location.getType().equalsIgnoreCase("SOLR")){
			requester = new SolrQueryDataRequester(jsonQuery, location, dataSource, converter, dashId);
		} else if (location.getType().equalsIgnoreCase("HBASE")){
			requester = new HBaseQueryDataRequester(jsonQuery, location, dataSource, converter, dashId);
		} else if (location.getType().equalsIgnoreCase("KAFKA") || location.getType().equalsIgnoreCase("STREAM")) {
			requester = new KafkaQueryDataRequester(jsonQuery, location, dataSource, converter, dashId);
		} else if (location.getType().equalsIgnoreCase("ES")) {
			requester = new ElasticQueryDataRequester(jsonQuery, location, dataSource, converter, dashId);
		} else{
			requester = new DBQueryDataRequester(jsonQuery, location, dataSource, converter, dashId, jdbcTemplate);
		}
		// Every branch gets the same metrics service, whose template get has just replaced.
		requester.setMetricsDataService(metricsDataService);
		return requester;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public void setMetricsDataService(MetricsDataService metricsDataService) {
		this.metricsDataService = metricsDataService;
	}

}
