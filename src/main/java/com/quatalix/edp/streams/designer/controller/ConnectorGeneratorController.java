/*
 * Serves REST endpoints under /api/connector that build connector configurations from templates
 * read from classpath connectors.json. On save, the cluster's first schema registry yields
 * converter settings, and a template is chosen by connector name and type. Its config is then
 * overlaid with the request's properties, then the converter settings, then the connector name,
 * and stored with the template's wiki and link. Update stores the request properties as they come,
 * without a template. Request property strings are parsed with org.json and merged into a Gson
 * JsonObject, and every value is stored as a string.
 */
package com.quatalix.edp.streams.designer.controller;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatalix.edp.streams.designer.model.Cluster;
import com.quatalix.edp.streams.designer.model.Connector;
import com.quatalix.edp.streams.designer.model.ControlCenter;
import com.quatalix.edp.streams.designer.model.ResponseStatus;
import com.quatalix.edp.streams.designer.model.ResponseWrapper;
import com.quatalix.edp.streams.designer.model.SchemaRegistry;
import com.quatalix.edp.streams.designer.service.ClusterService;
import com.quatalix.edp.streams.designer.service.ConnectorService;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/connector")
public class ConnectorGeneratorController {

	@Autowired
	private ConnectorService connectorService;
	
	@Autowired
	private ClusterService clusterService;

	@Autowired
	ResourceLoader resourceLoader;

	/**
	 * Resolved on each call, so getConnectorConfig reparses the file for every request.
	 */
	public Resource loadConnectorTemplates() {
		return resourceLoader.getResource("classpath:connectors.json");
	}

	/**
	 * Scans every template and keeps the last one whose name and type both equal the arguments;
	 * with no match it returns an empty JsonObject, whose "config" member is then null.
	 */
	public JsonObject getConnectorConfig(String name, String type) throws IOException {
		Resource resource = loadConnectorTemplates();
		JsonArray templates;
		try (InputStream inputStream = resource.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
			JsonParser parser = new JsonParser();
			// The file must hold a top-level JSON array whose elements are objects with "name" and
			// "type"; an element lacking either makes get(...) null and throws a
			// NullPointerException at the toString call.
			templates = parser.parse(br).getAsJsonArray();
		}
		JsonObject template = new JsonObject();
		for (JsonElement jsonElement : templates) {
			
			// toString on a JSON string keeps its quotes, so "\"jdbc\"" becomes jdbc after
			// replaceAll; any quote inside the value is stripped too.
			if(jsonElement.getAsJsonObject().get("name").toString().replaceAll("\"", "").equals(name) && jsonElement.getAsJsonObject().get("type").toString().replaceAll("\"", "").equals(type)) {
				template = jsonElement.getAsJsonObject();
			}
		}
		return template;
	}

	@RequestMapping(method = RequestMethod.POST)
	public ResponseEntity<ResponseWrapper<Object>> save(@RequestBody Connector connector) throws IOException {

		ResponseWrapper<Object> responseStatus = new ResponseWrapper<Object>();
		Cluster cluster= clusterService.findById(connector.getClusterId());
		// Starts as an empty object, so a cluster without schema registries adds no converter
		// keys.
		JSONObject avroConfig = new JSONObject();
		if(!cluster.getSchemaRegistry().isEmpty()) {
		// only the first schema registry of the cluster is used
		for (Iterator iterator = cluster.getSchemaRegistry().iterator(); iterator.hasNext();) {
			SchemaRegistry schema = (SchemaRegistry) iterator.next();
			String schemaUrl=schema.getSchemaRegistryListeners();
			avroConfig=createAvroProperties(schemaUrl,"yourSchemaRegistyUsername","yourSchemaRegistryPassword");
			break;
		}
		}
		// The returned template is freshly parsed, so changing its config below affects only this
		// request.
		JsonObject template = getConnectorConfig(connector.getConnector(), connector.getType());
		JsonObject config = template.getAsJsonObject("config");
		// No matching template means nothing is saved and FAIL names the missing type and
		// connector.
		if (config == null) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage("No " + connector.getType() + " template for connector " + connector.getConnector() + ".");
			return ResponseEntity.ok(responseStatus);
		}
		// Properties must be a JSON object string; each value is turned into a string, so
		// {"tasks.max":2} is stored as "tasks.max":"2", and request keys replace template keys of
		// the same name.
		if (connector.getProperties() != null) {
			JSONObject requestProperties = new JSONObject(connector.getProperties());
			Iterator keys = requestProperties.keySet().iterator();
			while(keys.hasNext()) {
		        String key = (String)keys.next();
		        System.out.println(requestProperties.get(key));
		        config.addProperty(key, requestProperties.get(key).toString());
			}
		} 
		// Converter keys are added after the request properties, so they replace request values
		// with the same key.
		if (avroConfig != null) {
			Iterator keys = avroConfig.keySet().iterator();
			while(keys.hasNext()) {
		        String key = (String)keys.next();
		        System.out.println(avroConfig.get(key));
		        config.addProperty(key, avroConfig.get(key).toString());
			}
		} 
		// The connector's name is set last and overrides any "name" from the template or the
		// request.
		config.addProperty("name", connector.getName());
		connector.setProperties(config.toString());
		// toString keeps JSON quoting, so a string wiki or link is stored with its surrounding
		// quotes; the template must contain both keys, or get returns null and toString throws.
		connector.setWiki(template.get("wiki").toString());
		connector.setLink(template.get("link").toString());
		try {

			Connector data = connectorService.save(connector);

			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save ControlCenter sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");

			}

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);
	}
	/**
	 * Builds eight converter settings, four for keys and four for values: converter class,
	 * registry url, credentials source and user info as "username:password". The values are
	 * concatenated into JSON text without escaping, so a quote or backslash in any argument can
	 * make the JSONObject constructor throw.
	 */
	public JSONObject createAvroProperties(String url,String username,String password) {
		
		String avroJson="{\"key.converter\":\"io.confluent.connect.avro.AvroConverter\",\"key.converter.schema.registry.basic.auth.credentials.source\":\"USER_INFO\",\"key.converter.schema.registry.basic.auth.user.info\":\""+username+":"+password+"\",\"key.converter.schema.registry.url\":\""+url+"\",\"value.converter\":\"io.confluent.connect.avro.AvroConverter\",\"value.converter.schema.registry.url\":\""+url+"\",\"value.converter.schema.registry.basic.auth.user.info\":\""+username+":"+password+"\",\"value.converter.schema.registry.basic.auth.credentials.source\":\"USER_INFO\"}";
	return new JSONObject(avroJson);
	}
	/**
	 * No template, converter or name handling is applied here. The properties are rebuilt from the
	 * request with every value stringified, and null properties are stored as "{}".
	 */
	@RequestMapping(method = RequestMethod.PUT)

	public ResponseEntity<ResponseWrapper<Object>> update(@RequestBody Connector connector) throws FileNotFoundException, UnsupportedEncodingException {

		ResponseWrapper<Object> responseStatus = new ResponseWrapper<Object>();
		JsonObject config = new JsonObject();
		if (connector.getProperties() != null) {
			JSONObject requestProperties = new JSONObject(connector.getProperties());
			Iterator keys = requestProperties.keySet().iterator();
			while(keys.hasNext()) {
		        String key = (String)keys.next();
		        System.out.println(requestProperties.get(key));
		        config.addProperty(key, requestProperties.get(key).toString());
			}
		} 
		connector.setProperties(config.toString());
		try {

			Connector data = connectorService.save(connector);

			if (data != null) {
				responseStatus.setData(data);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("save ControlCenter sucessfully");
			} else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("failed to save");

			}

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}

		return ResponseEntity.ok(responseStatus);

	}
	
	/**
	 * Lists the connectors of one cluster; an empty list is reported as FAIL with "No data found."
	 */
	@RequestMapping(method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<List<Connector>>> getAll(@RequestParam("clusterId")long clusterId) throws Exception {

    	 ResponseWrapper<List<Connector>> responseStatus = new ResponseWrapper<List<Connector>>();
    	
    	    try {


				List<Connector> data = connectorService.findByClusterId(clusterId);

				if (!data.isEmpty()) {
					responseStatus.setData(data);
					responseStatus.setStatus(ResponseStatus.SUCCESS);
					responseStatus.setMessage("find info");
				} else {
					responseStatus.setStatus(ResponseStatus.FAIL);
					responseStatus.setMessage("No data found.");

				}

			} catch (Exception e) {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage(e.getMessage() + ".");
			}

			return ResponseEntity.ok(responseStatus);
	    
    
	    }
	
	/**
	 * Deletes by connector id alone, without checking the cluster.
	 */
	@RequestMapping(method = RequestMethod.DELETE)
    public ResponseEntity<ResponseWrapper<ControlCenter>> delete(@RequestParam("id") long id) {

         ResponseWrapper<ControlCenter> responseStatus = new ResponseWrapper<ControlCenter>();
    	    try {
    	    	connectorService.deleteById(id);
    			responseStatus.setStatus(ResponseStatus.SUCCESS);
    			responseStatus.setMessage("Delete controlecenter sucessfully");
    		} catch (Exception e) {
    			responseStatus.setStatus(ResponseStatus.FAIL);
    			responseStatus.setMessage(e.getMessage() + ".");
    		}

    		return ResponseEntity.ok(responseStatus);
    	 }

	/**
	 * Returns a fixed JDBC sink configuration; Gson turns a JSON object into a map when the target
	 * type is Object.
	 */
	public Object createJdbcSinkConnectore() {
		String json = "{\"connector.class\":\"io.confluent.connect.jdbc.JdbcSinkConnector\",\"tasks.max\":\"1\",\"topics\":\"customers\",\"connection.url\":\"jdbc:postgresql:postgres:5432/inventory?user=postgresuser&password=postgrespw\",\"transforms\":\"unwrap\",\"transforms.unwrap.type\":\"io.debezium.transforms.ExtractNewRecordState\",\"transforms.unwrap.drop.tombstones\":\"false\",\"auto.create\":\"true\",\"insert.mode\":\"upsert\",\"delete.enabled\":\"true\",\"pk.fields\":\"id\",\"pk.mode\":\"record_key\",\"name\":\"jdbc-sink\"}";
		Gson gson = new Gson();
		return gson.fromJson(json, Object.class);
	}

	/**
	 * Returns a fixed JDBC source configuration as a Gson-parsed map.
	 */
	public Object createJdbcSourceConnectore() {
		String json = "{\"connector.class\":\"io.confluent.connect.jdbc.JdbcSourceConnector\",\"tasks.max\":\"1\",\"connection.url\":\"jdbc:sqlite:test.db\",\"mode\":\"incrementing\",\"incrementing.column.name\":\"id\",\"topic.prefix\":\"test-sqlite-jdbc-\",\"name\":\"jdbc-source\"}";
		Gson gson = new Gson();
		return gson.fromJson(json, Object.class);
	}

	/**
	 * Returns a fixed search-index configuration as a Gson-parsed map.
	 */
	public Object createElasticSourceConnectore() {
		String json = "{\"connector.class\":\"io.confluent.connect.elasticsearch.ElasticsearchSinkConnector\",\"type.name\":\"edp-test\",\"connection.password\":\"YOUR_ELASTIC_PASSWORD\",\"tasks.max\":\"2\",\"topics\":\"test\",\"connection.username\":\"elastic\",\"name\":\"elasticsearch-sink\",\"key.ignore\":\"true\",\"connection.url\":\"https://elastic-deployment.example:9243\",\"schema.ignore\":\"true\"}";
		Gson gson = new Gson();
		return gson.fromJson(json, Object.class);
	}

	/**
	 * Returns a fixed search-index sink configuration as a Gson-parsed map.
	 */
	public Object createElasticSinkConnectore() {
		String json = "{\"connector.class\":\"io.confluent.connect.elasticsearch.ElasticsearchSinkConnector\",\"type.name\":\"edp-test\",\"connection.password\":\"YOUR_ELASTIC_PASSWORD\",\"tasks.max\":\"2\",\"topics\":\"test\",\"connection.username\":\"elastic\",\"name\":\"elasticsearch-sink\",\"key.ignore\":\"true\",\"connection.url\":\"https://elastic-deployment.example:9243\",\"schema.ignore\":\"true\"}";
		Gson gson = new Gson();
		return gson.fromJson(json, Object.class);
	}

}
