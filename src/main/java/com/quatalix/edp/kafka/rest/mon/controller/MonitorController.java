/*
 * Serves three GET endpoints under /monitor. Each one rereads the JSON config file named by
 * config.file and probes one kind of endpoint: connector status, schema registry subjects, or KSQL
 * with a HEAD request. Each handler builds one Result per probe, keeps per-endpoint failures as
 * Results carrying the error text, and wraps the set in a ResponseWrapper. A failure outside the
 * per-endpoint catches, such as an unreadable config, marks the wrapper FAIL with a message and
 * leaves its data unset. The checks match the ones KafkaJob runs.
 */
package com.quatalix.edp.kafka.rest.mon.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.quatalix.edp.kafka.rest.mon.entity.ClusterConfig;
import com.quatalix.edp.kafka.rest.mon.entity.ConnectoreTask;
import com.quatalix.edp.kafka.rest.mon.entity.ConnectorsUrl;
import com.quatalix.edp.kafka.rest.mon.entity.KsqlUrl;
import com.quatalix.edp.kafka.rest.mon.entity.ResponseStatus;
import com.quatalix.edp.kafka.rest.mon.entity.ResponseWrapper;
import com.quatalix.edp.kafka.rest.mon.entity.Result;
import com.quatalix.edp.kafka.rest.mon.entity.SchemaRegistryUrl;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * Controller class to check the status of connectors, schema registries and KSQL servers.
 * Return response to Service in JSON format.
 *
 */
@RestController
@RequestMapping("/monitor")
public class MonitorController {

    @Autowired
    private RestTemplate restClient;
    
    @Value("${config.file}")
    private String configFile;

    /**
     * Get All Connector
     * */
    @RequestMapping(value = "/connector", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<Set<Result>>> getAllConnector() throws JsonParseException, JsonMappingException, IOException {
        // Every path through this handler answers HTTP 200, so callers must read the wrapper's
        // status and data to learn whether anything failed.
        ResponseWrapper<Set<Result>> responseStatus = new ResponseWrapper<>();
        Set<Result> data = new HashSet();
        	try {
        		// An error reading the config skips setData. A failure listing connectors is
        		// recorded for that URL and the other URLs are still checked.
        		List<ConnectorsUrl> urls = getClusterConfig().getConnector();
        		for (ConnectorsUrl url : urls) {
        			String[] connector;
        			try {
        				connector = getConnector(url);
        				if (connector == null) {
        					throw new IllegalStateException("Empty connector list");
        				}
        			} catch (Exception e) {
        				Result err = new Result();
        				err.setUrl(url.getUrl());
        				err.setComponentName("CONNECTOR");
        				err.setErrorMessage(e.toString());
        				data.add(err);
        				continue;
        			}
        	        // Yields one Result per connector name, carrying url, name and the task list,
        	        // or an error message if the status call or parsing fails.
        	        for (String name : connector) {
        	        	Result obj = new Result();
        	        	Object status= new Object();
        	        	try {
        	        		obj.setUrl(url.getUrl());
        	        		obj.setName(name);
        	        		obj.setComponentName("CONNECTOR");
        	        		HttpHeaders headers = createHeaders(url.getUsername(), url.getPassword());
        	        		HttpEntity<String> request = new HttpEntity<String>(headers);
        	        		// A 4xx or 5xx here throws from RestTemplate's default handler and is
        	        		// kept as an error Result for that name, with url and name already
        	        		// set.
        	        		status = restClient.exchange(url.getUrl()+"/connectors/"+name+"/status", HttpMethod.GET,
        	                        request, Object.class).getBody();
        	        		ObjectMapper mapper=new ObjectMapper();
        	        		Gson g = new Gson();
        	        		// The Object body (maps) is serialized again so org.json can extract
        	        		// "tasks". A missing key throws, and Gson with the raw List type keeps
        	        		// each task as a map of fields.
        	        		JSONObject jsonObject = new JSONObject(mapper.writeValueAsString(status));
        	        		List<ConnectoreTask> task=g.fromJson(jsonObject.get("tasks").toString(),List.class);
        	        		obj.setTask(task); 
        	        		data.add(obj);
        	        	}catch(Exception e) {
        	        		obj.setComponentName("CONNECTOR");
        	        		obj.setErrorMessage(e.toString());
        	        		data.add(obj);	
        	        	}
        	        }
        		}
        		// Reached whenever the config read succeeds, since every probe error is caught
        		// inside the loop.
        		responseStatus.setData(data);
            } catch (Exception e) {
            	responseStatus.setStatus(ResponseStatus.FAIL);
                // e.getMessage() can be null, and then the message reads "null.".
                responseStatus.setMessage(e.getMessage() + ".");
            }
        
        return ResponseEntity.ok(responseStatus);
    }
    
    /**
     * Returns the connector names from GET /connectors. A null body is recorded by the caller as an error.
     */
    public String[] getConnector(ConnectorsUrl url) {
        // Asks GET {url}/connectors for a JSON array of names. getAllConnector treats a null body
        // as an error for that url.
        HttpHeaders headers = createHeaders(url.getUsername(), url.getPassword());
        HttpEntity<String> request = new HttpEntity<String>(headers);
        String[] connectors = restClient.exchange(url.getUrl()+"/connectors", HttpMethod.GET, request, String[].class)
                .getBody();
        return connectors;
    }
    
    /**
     * Parses the file on every request with no caching, so config edits apply to the next call.
     */
    ClusterConfig getClusterConfig() throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(new File(configFile), ClusterConfig.class);
    }
    
    /**
     * The path is spelled "/schemaRegisty" as declared, and clients must use exactly that
     * spelling.
     */
    @RequestMapping(value = "/schemaRegisty", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<Set<Result>>> getAllSchema() {
    	ResponseWrapper<Set<Result>> responseStatus = new ResponseWrapper<>();
    	Set<Result> data = new HashSet();
        try {
        	List<SchemaRegistryUrl> urls = getClusterConfig().getSchemaRegistry();
            for (SchemaRegistryUrl schemaRegistryUrl : urls) {
            	Result obj = new Result();
            	ResponseEntity<String[]> schema = null;
            	
            	try {
            		HttpHeaders headers = createHeaders(schemaRegistryUrl.getUsername(), schemaRegistryUrl.getPassword());
            		HttpEntity<String> request = new HttpEntity<String>(headers);
            		// A 4xx or 5xx throws here and lands in the catch with an error message and no
            		// url, so a recorded status code is never one of those.
            		schema = restClient.exchange(schemaRegistryUrl.getUrl()+"/subjects", HttpMethod.GET, request, String[].class);
            		
            		obj.setComponentName("SCHEMA-REGISTRY");
            		obj.setStatusCode(schema.getStatusCode().toString());
            		obj.setUrl(schemaRegistryUrl.getUrl());
            		data.add(obj);
            	}catch(Exception e) {
            		obj.setErrorMessage(e.toString());
            		obj.setComponentName("SCHEMA-REGISTRY");
            		data.add(obj);
            	}
            	
            }
            responseStatus.setData(data);
        } catch (Exception e) {
        	responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }
    
    @RequestMapping(value = "/ksql", method = RequestMethod.GET)
    public ResponseEntity<ResponseWrapper<Set<Result>>> checkKsql() {
    	ResponseWrapper<Set<Result>> responseStatus = new ResponseWrapper<>();
    	Set<Result> data = new HashSet();
        try {
        	// 100000 ms is 100 seconds each for connect and read, so one unresponsive host can
        	// delay the response by up to about 200 seconds.
        	int timeout=100000; 
            List<KsqlUrl> urls = getClusterConfig().getKsql();
            for (KsqlUrl url : urls) {
            	Result obj = new Result();
            	try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url.getUrl()).openConnection();
                    connection.setConnectTimeout(timeout); 
                    connection.setReadTimeout(timeout); 
                    connection.setRequestMethod("HEAD"); 
                    // getResponseCode returns 4xx and 5xx codes without throwing, so those are
                    // stored as status codes. Network or URL errors go to the catch, which sets no
                    // url.
                    Integer responseCode = connection.getResponseCode();
                    obj.setComponentName("KSQL");
                    obj.setStatusCode(responseCode.toString());
                    obj.setUrl(url.getUrl());
            		data.add(obj);
                } catch (Exception e) {
                	obj.setErrorMessage(e.toString());
                	obj.setComponentName("KSQL");
                    data.add(obj);
                }
            	
            }
            responseStatus.setData(data);
        } catch (Exception e) {
        	responseStatus.setStatus(ResponseStatus.FAIL);
            responseStatus.setMessage(e.getMessage() + ".");
        }
        return ResponseEntity.ok(responseStatus);
    }
    
    /**
     * Builds the same Basic auth header as KafkaJob.createHeaders: "username:password" as ASCII
     * Base64 after "Basic ", plus the JSON content type. A null value is encoded as the text
     * "null".
     */
    static HttpHeaders createHeaders(String username, String password){
		return new HttpHeaders() {{
			 String auth = username + ":" + password;
			 byte[] encodedAuth = Base64.encodeBase64( 
					 auth.getBytes(Charset.forName("US-ASCII")) );
			 String authHeader = "Basic " + new String( encodedAuth );
			 set( "Authorization", authHeader );
			 setContentType(MediaType.APPLICATION_JSON);
			 
		  }};
	}
    
}
