/*
 * Answers a JSON query from a Solr core. The query is converted into Solr request parameters and
 * sent over HTTP, and each returned document becomes one string row of a JsonTable. The core URL
 * is built from the location's host and port and the data source's schema, and a new client is
 * opened and closed for each request. A table that is produced is passed to the metrics logger
 * before it is returned; a failure along the way yields null instead.
 */
package com.quatalix.edp.api.data.serviceImpl;

import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.dto.CentralDataSourceDto;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.quatalix.edp.query.service.JsonToQueryService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.impl.XMLResponseParser;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;

public class SolrQueryDataRequester extends AbstractQueryDataRequester{

	public SolrQueryDataRequester(JsonQuery jsonQuery,
			DataLocation location, CentralDataSourceDto dataSource, JsonToQueryService converter, String dashId) {
		super(jsonQuery, location, dataSource, converter, dashId);
	}

	/**
	 * Parses the raw query again rather than using the constructor's copy, then converts it with
	 * the data source id. Parse or conversion errors print a trace and return null, and a null
	 * table skips metrics logging.
	 */
	@Override
	public JsonTable getData(String query) {
		
		try {
			JsonQuery jsonQuery = getJsonQuery(query);
			String queryStr = converter.convertToQuery(Long.valueOf(dataSource.getId()), jsonQuery);
			JsonTable tableData = generateTable(queryStr);
			if (tableData == null) {
				return null;
			}
			logMetricsData(query, queryStr, tableData);
			return tableData;
		} catch (JsonToQueryException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	private JsonTable generateTable(String queryStr) {
		JsonTable jsonTable = new JsonTable();
		HttpSolrClient server = null;
		try {
			server = new HttpSolrClient("http://"+location.getHost()+":"+location.getPort()+"/solr/"+dataSource.getSchema());
			server.setConnectionTimeout(5000); 
			server.setParser(new XMLResponseParser());
			server.setSoTimeout(1000);  // socket read timeout
			server.setDefaultMaxConnectionsPerHost(100);
			server.setMaxTotalConnections(100);
			server.setFollowRedirects(false);
			
			server.setAllowCompression(true);
			
			SolrQuery query = new SolrQuery();
			// the converter answers the request parameters (fl=...&q=...&sort=...), URL-encoded
			for (String param : queryStr.split("&")) {
				// The limit of 2 keeps any further '=' inside the value, so q=x=y splits into q
				// and x=y. A parameter with no '=' gets an empty value.
				String[] pair = param.split("=", 2);
				query.add(pair[0], java.net.URLDecoder.decode(pair.length > 1 ? pair[1] : "", "UTF-8"));
			}
			
			QueryResponse response = null;
			response = server.query(query);
			SolrDocumentList list = response.getResults();
			
			boolean fillHeader = false;
			ArrayList<String[]> body = new ArrayList<>();
			for(SolrDocument document : list) {
				// the header is taken from the first document's field names
				if(jsonTable.getHeader() == null){
					jsonTable.setHeader(new String [document.size()]);
					fillHeader = true;
				}
				
				// Each row is sized by its own document's field count and filled in iteration
				// order. Columns therefore line up with the header only when documents return the
				// same fields in the same order.
				String [] row = new String [document.size()];
				int i = 0;
				for (Map.Entry<String, Object> entry : document) {
					if(fillHeader){
						jsonTable.getHeader()[i] = entry.getKey();
					}
					row[i] = entry.getValue().toString();
					i++;
				}
				if(fillHeader) {
					fillHeader = false;
				}
				body.add(row);
			}
			// With no documents, the body is an empty list and the header stays null.
			jsonTable.setBody(body);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (SolrServerException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (server != null) {
				try {
					server.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonTable;
	}
}
