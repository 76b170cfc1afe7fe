/*
 * Runs as a Quartz job that probes the connector, schema registry and KSQL endpoints listed in a
 * JSON config file, then emails the outcome. execute calls getResult, which checks the three
 * groups in that order and gathers one Result per probe or per failure into a set. That set is
 * turned into indented JSON and handed to EmailService along with two required environment
 * properties. getSchemaStatus and getKsqlStatus run getResult's second and third checks on their
 * own. Every check reads the config anew through getClusterConfig.
 */
package com.quatalix.edp.kafka.rest.mon.config;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quatalix.edp.kafka.rest.mon.entity.ClusterConfig;
import com.quatalix.edp.kafka.rest.mon.entity.ConnectoreTask;
import com.quatalix.edp.kafka.rest.mon.entity.ConnectorsUrl;
import com.quatalix.edp.kafka.rest.mon.entity.KsqlUrl;
import com.quatalix.edp.kafka.rest.mon.entity.Result;
import com.quatalix.edp.kafka.rest.mon.entity.SchemaRegistryUrl;
import com.quatalix.edp.kafka.rest.mon.service.EmailService;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class KafkaJob implements Job {

	List<String> report = new ArrayList<String>();
	
	@Autowired
	private Environment environment;
	
	@Autowired
	private EmailService emailservice;
	
	@Autowired
	private RestTemplate restClient;
	
	/**
	 * Path of the JSON cluster config. getClusterConfig reads this file on each call, so edits
	 * take effect at the next check.
	 */
	@Value("${config.file}")
    private String configFile;
	
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		System.out.println("Job Started ..............");

		ObjectMapper Obj = new ObjectMapper();
		// Starts as an empty set so the catch below still has a set to add to when getResult
		// throws before returning.
		Set<Result> failTasks = new HashSet<Result>();
		try {
			// If getResult throws an IOException, the email goes out with a single Result
			// carrying that error.
			failTasks = getResult();
		} catch (IOException e) {
			e.printStackTrace();
			Result configError = new Result();
			configError.setErrorMessage(e.toString());
			failTasks.add(configError);
		}
		try {
			// Jackson writes the set as compact JSON, then Gson parses it and prints it again with
			// indentation to form the email body.
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			JsonParser jp = new JsonParser();
			String jsonStr = Obj.writeValueAsString(failTasks);
			JsonElement je = jp.parse(jsonStr);
			String prettyJsonString = gson.toJson(je);

			// Both properties are required. A missing one throws IllegalStateException, which the
			// catch below does not handle, so execute ends without sending mail.
			String toSubject = environment.getRequiredProperty("mail.template");
			String email = environment.getRequiredProperty("sender.mail");
			emailservice.sendEmail(email, toSubject, prettyJsonString);
		} catch (JsonProcessingException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Connector errors are all caught inside the first block, but the schema registry and KSQL
	 * config reads sit outside any try. An IOException there leaves getResult, and execute then
	 * mails only that error, dropping the connector results gathered so far.
	 */
	public Set<Result> getResult() throws JsonParseException, JsonMappingException, IOException{
		Set<Result> data = new HashSet();
		List<ConnectorsUrl> urls=new ArrayList<ConnectorsUrl>();
		// Used only by the outer catch, for example when the first config read fails, and then it
		// carries no url.
		Result result = new Result();
		try {
			// An error listing connectors for one URL is recorded with that url, and the loop
			// goes on with the next connector URL.
			urls = getClusterConfig().getConnector();
			for (ConnectorsUrl url : urls) {
				String[] connector;
				try {
					connector = getConnector(url);
					if (connector == null) {
						throw new IllegalStateException("Empty connector list response");
					}
				} catch (Exception e) {
					Result listError = new Result();
					listError.setUrl(url.getUrl());
					listError.setComponentName("CONNECTOR");
					listError.setErrorMessage(e.toString());
					data.add(listError);
					continue;
				}
				for (String name : connector) {
					Result obj = new Result();
					Object status = new Object();
					try {
						obj.setUrl(url.getUrl());
						obj.setName(name);
						obj.setComponentName("CONNECTOR");
						HttpHeaders headers = createHeaders(url.getUsername(), url.getPassword());
						HttpEntity<String> request = new HttpEntity<String>(headers);
						// Asks GET {url}/connectors/{name}/status with basic auth and reads the
						// body as a generic Object, so JSON objects arrive as maps. A 4xx or 5xx
						// makes RestTemplate's default handler throw, and the catch below keeps
						// url and name on the error Result.
						status = restClient.exchange(url.getUrl() + "/connectors/" + name + "/status", HttpMethod.GET,
								request, Object.class).getBody();
						ObjectMapper mapper = new ObjectMapper();
						Gson g = new Gson();
						// The map is written back to a JSON string so org.json can pick out
						// "tasks". A body without that key throws JSONException, and the connector
						// is reported with that error.
						JSONObject jsonObject = new JSONObject(mapper.writeValueAsString(status));
						// Gson is given the raw List type, so each task stays Gson's own map of
						// its JSON fields; because of erasure, the ConnectoreTask element type is
						// not enforced here.
						List<ConnectoreTask> task = g.fromJson(jsonObject.get("tasks").toString(), List.class);
						obj.setTask(task);
						data.add(obj);
					} catch (Exception e) {
						obj.setComponentName("CONNECTOR");
						obj.setErrorMessage(e.toString());
						data.add(obj);
					}
				}
			}

		} catch (Exception e) {
			result.setComponentName("CONNECTOR");
			result.setErrorMessage(e.toString());
			data.add(result);
		}
		
		List<SchemaRegistryUrl> schemaRegistryUrls = getClusterConfig().getSchemaRegistry();
		for (SchemaRegistryUrl schemaRegistryUrl : schemaRegistryUrls) {
			Result obj = new Result();
			ResponseEntity<String[]> schema = null;

			try {
				HttpHeaders headers = createHeaders(schemaRegistryUrl.getUsername(), schemaRegistryUrl.getPassword());
				HttpEntity<String> request = new HttpEntity<String>(headers);
				// On success this records the status code of GET {url}/subjects, which is never
				// 4xx or 5xx because RestTemplate throws for those. Such cases reach the catch,
				// where the Result gets an error message but no url.
				schema = restClient.exchange(schemaRegistryUrl.getUrl() + "/subjects", HttpMethod.GET, request,
						String[].class);

				obj.setComponentName("SCHEMA-REGISTRY");
				obj.setStatusCode(schema.getStatusCode().toString());
				obj.setUrl(schemaRegistryUrl.getUrl());
				data.add(obj);
			} catch (Exception e) {
				obj.setErrorMessage(e.toString());
				obj.setComponentName("SCHEMA-REGISTRY");
				data.add(obj);
			}

		}
	
	  // The timeout is in milliseconds and applies to both connect and read, so one unresponsive
	  // KSQL host can hold the job for up to 100 seconds per phase.
	  int timeout=100000; 
	  List<KsqlUrl> ksqlUrls = getClusterConfig().getKsql(); 
	  for (KsqlUrl url : ksqlUrls) { 
		 Result obj = new Result();
		  try { 
			  HttpURLConnection connection = (HttpURLConnection) new URL(url.getUrl()).openConnection();
			  connection.setConnectTimeout(timeout); 
			  connection.setReadTimeout(timeout); 
			  // HEAD fetches only the status. getResponseCode returns 4xx and 5xx codes without
			  // throwing, so unlike the schema registry check they are recorded as status codes;
			  // only network or URL errors reach the catch, with no url set.
			  connection.setRequestMethod("HEAD"); 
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
		
		return data;
	}
	
	/**
	 * Same probe as the schema registry part of getResult, returned as its own set. A config read
	 * error propagates to the caller.
	 */
	public Set<Result> getSchemaStatus() throws JsonParseException, JsonMappingException, IOException{
		Set<Result> data = new HashSet();
		List<SchemaRegistryUrl> schemaRegistryUrls = getClusterConfig().getSchemaRegistry();
		for (SchemaRegistryUrl schemaRegistryUrl : schemaRegistryUrls) {
			Result obj = new Result();
			ResponseEntity<String[]> schema = null;

			try {
				HttpHeaders headers = createHeaders(schemaRegistryUrl.getUsername(), schemaRegistryUrl.getPassword());
				HttpEntity<String> request = new HttpEntity<String>(headers);
				schema = restClient.exchange(schemaRegistryUrl.getUrl() + "/subjects", HttpMethod.GET, request,
						String[].class);

				obj.setComponentName("SCHEMA-REGISTRY");
				obj.setStatusCode(schema.getStatusCode().toString());
				obj.setUrl(schemaRegistryUrl.getUrl());
				data.add(obj);
			} catch (Exception e) {
				obj.setErrorMessage(e.toString());
				obj.setComponentName("SCHEMA-REGISTRY");
				data.add(obj);
			}

		}
		
		return data;
	}
	
	/**
	 * The KSQL part of getResult on its own, with the same HEAD request and 100-second timeouts. A
	 * config read error propagates.
	 */
	public Set<Result> getKsqlStatus() throws JsonParseException, JsonMappingException, IOException{
		Set<Result> data = new HashSet();
		int timeout=100000; 
		 List<KsqlUrl> ksqlUrls = getClusterConfig().getKsql(); 
		  for (KsqlUrl url : ksqlUrls) { 
			 Result obj = new Result();
			  try { 
				  HttpURLConnection connection = (HttpURLConnection) new URL(url.getUrl()).openConnection();
				  connection.setConnectTimeout(timeout); 
				  connection.setReadTimeout(timeout); 
				  connection.setRequestMethod("HEAD"); 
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
		
		  return data;
	}
	
	/**
	 * Builds an anonymous HttpHeaders whose initializer sets Basic auth from "username:password"
	 * encoded as ASCII Base64. For example, user u and password p give "Basic dTpw", and a null
	 * name or password becomes the text "null". The JSON content type is also set, even though the
	 * requests are body-less GETs.
	 */
	static HttpHeaders createHeaders(String username, String password) {
		return new HttpHeaders() {
			{
				String auth = username + ":" + password;
				byte[] encodedAuth = Base64.encodeBase64(auth.getBytes(Charset.forName("US-ASCII")));
				String authHeader = "Basic " + new String(encodedAuth);
				set("Authorization", authHeader);
				setContentType(MediaType.APPLICATION_JSON);

			}
		};
	}
	
	/**
	 * A null response body is returned as null and recorded by the caller as an error.
	 */
	public String[] getConnector(ConnectorsUrl url) {
		// Sends GET {url}/connectors and expects a JSON array of connector names. A 4xx or 5xx
		// throws, and the caller records it as a listing error for that url.
		HttpHeaders headers = createHeaders(url.getUsername(), url.getPassword());
		HttpEntity<String> request = new HttpEntity<String>(headers);
		String[] connectors = restClient.exchange(url.getUrl() + "/connectors", HttpMethod.GET, request, String[].class)
				.getBody();
		return connectors;
	}
	
	/**
	 * Nothing is cached: every call opens and parses the file, so one getResult run reads it three
	 * times.
	 */
	ClusterConfig getClusterConfig() throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(new File(configFile), ClusterConfig.class);
    }
}
