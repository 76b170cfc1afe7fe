/*
 * Exposes REST endpoints under /api/parser that import a cluster's configuration from uploaded
 * YAML or property files and export it again as downloadable files or raw text. Uploads hand the
 * multipart file straight to the parser service, and YAML imports are allowed only while the
 * cluster has no Docker properties. YAML exports first swap each service set of the cluster for
 * its latest versions via findLatest. They then collect the matching Docker properties with
 * getLatestVersionDocekerProperties and build the service map from them. That call order matters
 * because the properties are looked up by entity id. Property exports resolve one versioned
 * service entity by its type string through getEntityInstance.
 */
package com.quatalix.edp.streams.designer.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.streams.designer.model.Broker;
import com.quatalix.edp.streams.designer.model.Cluster;
import com.quatalix.edp.streams.designer.model.Connect;
import com.quatalix.edp.streams.designer.model.ControlCenter;
import com.quatalix.edp.streams.designer.model.DockerProperties;
import com.quatalix.edp.streams.designer.model.Ksql;
import com.quatalix.edp.streams.designer.model.ResponseStatus;
import com.quatalix.edp.streams.designer.model.ResponseWrapper;
import com.quatalix.edp.streams.designer.model.RestProxy;
import com.quatalix.edp.streams.designer.model.SchemaRegistry;
import com.quatalix.edp.streams.designer.model.YamlConfigurationFile;
import com.quatalix.edp.streams.designer.model.Zookeeper;
import com.quatalix.edp.streams.designer.service.BrokerService;
import com.quatalix.edp.streams.designer.service.ClusterService;
import com.quatalix.edp.streams.designer.service.ConnectService;
import com.quatalix.edp.streams.designer.service.ControlCenterService;
import com.quatalix.edp.streams.designer.service.DockerPropertiesService;
import com.quatalix.edp.streams.designer.service.KsqlService;
import com.quatalix.edp.streams.designer.service.PraserService;
import com.quatalix.edp.streams.designer.service.RestProxyService;
import com.quatalix.edp.streams.designer.service.SchemaRegistryService;
import com.quatalix.edp.streams.designer.service.ZookeeperService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.codehaus.jettison.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Every endpoint that returns a ResponseWrapper answers HTTP 200 even when its try catches a
 * failure, and signals that failure through the wrapper's status and message.
 */
@RestController
@RequestMapping("/api/parser")
public class ConfigParserController {
	
	/**
	 * Parses uploads and builds property and YAML output; the per-type services below feed the
	 * lookup helpers at the end of the class.
	 */
	@Autowired
	private PraserService service;
	
	@Autowired
	private BrokerService brokerService;
	
	@Autowired
	private ClusterService clusterService;
	
	@Autowired
	private ConnectService connectService;
	
	@Autowired
	private ControlCenterService controlCenterService;
	
	@Autowired
	private DockerPropertiesService dockerPropertiesService;
	
	@Autowired
	private KsqlService ksqlService;
	
	@Autowired
	private RestProxyService proxyService;
	
	@Autowired
	private SchemaRegistryService schemaRegistryService;
	
	@Autowired
	private ZookeeperService zookeeperService;
	
	@RequestMapping(value ="/upload/yaml", method = RequestMethod.POST, consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
	public ResponseEntity<ResponseWrapper<String>> uploadFile(@RequestParam("file") MultipartFile uploadfile, @RequestParam("clusterId") long clusterId) throws IOException, ConfigurationException {
		ResponseWrapper<String> responseStatus = new ResponseWrapper<String>();
		// Read before the try, so a failure in this lookup escapes the method instead of becoming
		// a FAIL response.
		List<DockerProperties> properties = dockerPropertiesService.findByClusterId(clusterId);
		try {
			
			// A YAML import is only allowed on a cluster with no Docker properties yet; for
			// example, a cluster that already has two property rows gets FAIL and the file is
			// never parsed.
			if(properties.isEmpty()) {
				
				service.parseYamlFile(uploadfile,clusterId);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Upload Yaml file sucessfulley on ClusterId : "+clusterId);
			}
			else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("Denied upload yaml file becouse cluster already having services");
			}
			
		} catch (Exception e) {
			// Any parse failure is reported as FAIL with the exception message plus a trailing
			// period; a null message gives the text "null.".
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");
		}

		return ResponseEntity.ok(responseStatus);

	}
	
	@RequestMapping(value ="/upload/property", method = RequestMethod.POST, consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
	public ResponseEntity<ResponseWrapper<String>> uploadPropertyFile(@RequestParam("file") MultipartFile uploadfile, @RequestParam("clusterId") long clusterId, @RequestParam("type") String type, @RequestParam("serviceId") long serviceId) throws IOException, ConfigurationException {
		ResponseWrapper<String> responseStatus = new ResponseWrapper<String>();
		try {
			
				// Unlike the YAML upload, there is no check for existing data here; type and
				// serviceId are passed to the parser unchanged.
				service.parsePropertyFile(uploadfile,clusterId,type,serviceId);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("Upload Yaml file sucessfulley on ClusterId" +clusterId);

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");
		}

		return ResponseEntity.ok(responseStatus);
	}

	
	@RequestMapping(path = "/download/propertyfile", method = RequestMethod.GET)
	public ResponseEntity<Resource> downloadPropety(@RequestParam("clusterId") long clusterId, @RequestParam("type") String type, @RequestParam("propertiesId") long propertiesId, @RequestParam("version") long version) throws IOException, ConfigurationException, IOException, JSONException {
	// propertiesId is used as the service id of the lookup; an unknown type yields null, which is
	// handed on to the generator as is.
	Object model= getEntityInstance(clusterId,type,propertiesId,version);
	File file=service.generatePropertiesFile(model);
	// Length is read before the file is deleted below, since File.length returns 0 once the file
	// no longer exists.
	long contentLength = file.length();
	ContentDisposition contentDisposition = ContentDisposition.builder("inline").filename(file.getName()).build();
	HttpHeaders headers = new HttpHeaders();
	// These three headers stop HTTP/1.1 clients, HTTP/1.0 clients and proxies from caching the
	// generated file.
	headers.add("Cache-Control", "no-cache, no-store, must-revalidate");
	headers.add("Pragma", "no-cache");
	headers.add("Expires", "0");
	headers.setContentDisposition(contentDisposition);
	// The stream must be opened before the delete that follows, because a FileInputStream cannot
	// be created for a file that no longer exists.
	InputStreamResource resource = new InputStreamResource(new FileInputStream(file));
	file.delete();
	return ResponseEntity.ok().headers(headers).contentLength(contentLength)
			.contentType(MediaType.parseMediaType("application/octet-stream")).body(resource);

	}
	
	@RequestMapping(path = "/download/yamlfile", method = RequestMethod.GET)
	public ResponseEntity<Resource> downloadDocker(@RequestParam("clusterId") long clusterId) throws IOException, ConfigurationException, IOException, JSONException {
		Cluster cluster= clusterService.findById(clusterId);
		// Replaces the cluster's service sets with their latest versions; the next call depends on
		// this because it looks Docker properties up by the entity id of each set member.
		cluster=findLatest(cluster);
		List<DockerProperties> dockerProperties= getLatestVersionDocekerProperties(cluster);
		Map<String,Object> dockerServices= service.createYamlData(dockerProperties);
		File file=service.generateDockerYamlFile(dockerServices,null,"configuration");
		long contentLength = file.length();
		ContentDisposition contentDisposition = ContentDisposition.builder("inline").filename(file.getName()).build();
		HttpHeaders headers = new HttpHeaders();
		headers.add("Cache-Control", "no-cache, no-store, must-revalidate");
		headers.add("Pragma", "no-cache");
		headers.add("Expires", "0");
		headers.setContentDisposition(contentDisposition);
		// Same open-then-delete order as the property download, for the same reason.
		InputStreamResource resource = new InputStreamResource(new FileInputStream(file));
		file.delete();
		return ResponseEntity.ok().headers(headers).contentLength(contentLength)
				.contentType(MediaType.parseMediaType("application/octet-stream")).body(resource);

		}
	
	@RequestMapping(path = "/raw/yamldata", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<String>> getRowYaml(@RequestParam("clusterId") long clusterId) throws IOException, ConfigurationException, IOException, JSONException {
		ResponseWrapper<String> responseStatus = new ResponseWrapper<String>();
		YamlConfigurationFile yamlConfigurationFile = new YamlConfigurationFile();
		Cluster cluster= clusterService.findById(clusterId);
		cluster=findLatest(cluster);
		List<DockerProperties> dockerProperties= getLatestVersionDocekerProperties(cluster);
		Map<String,Object> dockerServices= service.createYamlData(dockerProperties);
		// The services map is wrapped with a fixed version of 1.1 before serialization.
		yamlConfigurationFile.setVersion("1.1");
		yamlConfigurationFile.setServices(dockerServices);
		ObjectMapper mapper = new ObjectMapper();
		StringWriter jsonText = new StringWriter();

		// Serialized to JSON with Jackson outside the try, so a serialization error propagates;
		// only the asYaml call below is caught.
		mapper.writeValue( jsonText, yamlConfigurationFile );
		try {
			// asYaml receives the JSON text, and its string result becomes the response data; a
			// null result is reported as FAIL with "No data found.".
			String rowYamlData=service.asYaml(jsonText.toString());

			if(rowYamlData != null) {
				responseStatus.setData(rowYamlData);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("find info");

			}else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}
			


		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");
		}

	return ResponseEntity.ok(responseStatus);

	}
	
	@RequestMapping(path = "/raw/propertiesData", method = RequestMethod.GET)
	public ResponseEntity<ResponseWrapper<String>> getRowPropertiesData(@RequestParam("clusterId") long clusterId, @RequestParam("type") String type, @RequestParam("propertiesId") long propertiesId, @RequestParam("version") long version) throws IOException, ConfigurationException, IOException, JSONException {
		ResponseWrapper<String> responseStatus = new ResponseWrapper<String>();
		Object model= getEntityInstance(clusterId,type,propertiesId,version);
		// Generated outside the try, so a failure here propagates out of the method; the try below
		// only guards the null check and the wrapper updates.
		String props=service.generatePropertiesFileData(model);
		try {
			if(props != null) {
				responseStatus.setData(props);
				responseStatus.setStatus(ResponseStatus.SUCCESS);
				responseStatus.setMessage("find info");
			}else {
				responseStatus.setStatus(ResponseStatus.FAIL);
				responseStatus.setMessage("No data found.");
			}

		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage()+".");
		}
		return ResponseEntity.ok(responseStatus);
	}
	
	
	// Looks up the service entity of the given type; unknown types yield null.
	public <Any> Any getEntityInstance(long clusterId, String type, long serviceId, long version) throws IOException {
		// The cast to Any is unchecked, so the caller picks the type and a mismatch only fails
		// where the result is used. Matching is exact and case-sensitive: "ksql" works, but "KSQL"
		// falls through to null.
		Any instance=null;
		if(type.equals("zookeeper")) {
			// Every lookup passes version, service id and cluster id in that order, the reverse of
			// this method's parameters; for example, type ksql with serviceId 3 and version 2
			// calls the ksql lookup with (2, 3, clusterId).
			instance=(Any) zookeeperService.findByVersionAndServiceIdAndClusterId(version,serviceId,clusterId);
		}
		else if(type.equals("broker")) {
			instance=(Any) brokerService.findByVersionAndServiceIdAndClusterId(version,serviceId,clusterId);
		}
		else if(type.equals("controlCenter")) {
			instance=(Any) controlCenterService.findByVersionAndServiceIdAndClusterId(version,serviceId,clusterId);
		}
		else if(type.equals("ksql")) {
			
			instance=(Any) ksqlService.findByVersionAndServiceIdAndClusterId(version,serviceId,clusterId);
		}
		else if(type.equals("restProxy")) {
			instance=(Any) proxyService.findByVersionAndServiceIdAndClusterId(version,serviceId,clusterId);
		}
		else if(type.equals("schemaRegistry")) {
			instance=(Any) schemaRegistryService.findByVersionAndServiceIdAndClusterId(version,serviceId,clusterId);
		}
		else if(type.equals("connect")) {
			instance=(Any) connectService.findByVersionAndServiceIdAndClusterId(version,serviceId,clusterId);
		}

		return instance;
	}
	
	// Replaces every service set of the cluster with the latest version of each service.
	public Cluster findLatest(Cluster cluster) {
		// Fresh sets are built instead of editing the cluster's own sets while iterating them.
		// Because they are HashSets, latest entities that are equal under their equals method are
		// kept once.
		Set<Broker> brokers = new HashSet<Broker>();
		Set<Connect> connect = new HashSet<Connect>();
		Set<ControlCenter> controlCenter = new HashSet<ControlCenter>();
		Set<Ksql> ksql = new HashSet<Ksql>();
		Set<Zookeeper> zookeeper = new HashSet<Zookeeper>();
		Set<SchemaRegistry> schemaRegistry = new HashSet<SchemaRegistry>();
		Set<RestProxy> restProxy = new HashSet<RestProxy>();
		
		// Each getter must return a non-null collection, or the isEmpty call throws; an empty set
		// just leaves its replacement empty.
		if(!cluster.getBroker().isEmpty()) {
			for (Broker broker : cluster.getBroker()) {
				// The latest entity is found by cluster id and service id rather than by this
				// entity's own id, so every stored version of one service resolves to the same
				// latest entity.
				brokers.add(brokerService.findLatest(broker.getClusterId(),broker.getServiceId()));
			}
		}if(!cluster.getConnect().isEmpty()) {
			for (Connect connects : cluster.getConnect()) {
				connect.add(connectService.findLatest(connects.getClusterId(),connects.getServiceId()));
			}
		}if(!cluster.getControlCenter().isEmpty()) {
			for (ControlCenter data : cluster.getControlCenter()) {
				controlCenter.add(controlCenterService.findLatest(data.getClusterId(),data.getServiceId()));
			}
		}
		if(!cluster.getKsql().isEmpty()) {
			for (Ksql data : cluster.getKsql()) {
				ksql.add(ksqlService.findLatest(data.getClusterId(),data.getServiceId()));
			}
		}
		if(!cluster.getRestProxy().isEmpty()) {
			for (RestProxy data : cluster.getRestProxy()) {
				restProxy.add(proxyService.findLatest(data.getClusterId(),data.getServiceId()));
			}
		}
		if(!cluster.getSchemaRegistry().isEmpty()) {
			for (SchemaRegistry data : cluster.getSchemaRegistry()) {
				schemaRegistry.add(schemaRegistryService.findLatest(data.getClusterId(),data.getServiceId()));
			}
		}
		if(!cluster.getZookeeper().isEmpty()) {
			for (Zookeeper data : cluster.getZookeeper()) {
				zookeeper.add(zookeeperService.findLatest(data.getClusterId(),data.getServiceId()));
			}
		}
		// The passed cluster is changed in place and also returned, so callers holding the
		// original reference see the new sets too.
		cluster.setBroker(brokers);
		cluster.setConnect(connect);
		cluster.setKsql(ksql);
		cluster.setControlCenter(controlCenter);
		cluster.setZookeeper(zookeeper);
		cluster.setRestProxy(restProxy);
		cluster.setSchemaRegistry(schemaRegistry);
		return cluster;
	}
	
	/**
	 * Expects a cluster that has already passed through findLatest, because each Docker properties
	 * row is looked up by the entity's own id together with its cluster id. The list holds one
	 * lookup result per service entity, grouped in the order broker, connect, control center,
	 * ksql, rest proxy, schema registry, zookeeper. It is empty when the cluster has no services.
	 */
	public List<DockerProperties> getLatestVersionDocekerProperties(Cluster cluster){
		List<DockerProperties> latestProperties = new ArrayList<DockerProperties>();
		if(!cluster.getBroker().isEmpty()) {
			for (Broker broker : cluster.getBroker()) {
				// Unlike findLatest, results go into a list, so nothing is deduplicated here and
				// each entity adds exactly one element.
				latestProperties.add(dockerPropertiesService.findByBrokerIdAndClusterId(broker.getId(), broker.getClusterId()));
			}
			
		}if(!cluster.getConnect().isEmpty()) {
			for (Connect connects : cluster.getConnect()) {
				latestProperties.add(dockerPropertiesService.findByConnectIdAndClusterId(connects.getId(),connects.getClusterId()));
			}
		}if(!cluster.getControlCenter().isEmpty()) {
			for (ControlCenter data : cluster.getControlCenter()) {
				latestProperties.add(dockerPropertiesService.findByControlCenterIdAndClusterId(data.getId(),data.getClusterId()));
			}
		}
		if(!cluster.getKsql().isEmpty()) {
			for (Ksql data : cluster.getKsql()) {
				latestProperties.add(dockerPropertiesService.findByKsqlIdAndClusterId(data.getId(),data.getClusterId()));
			}
		}
		if(!cluster.getRestProxy().isEmpty()) {
			for (RestProxy data : cluster.getRestProxy()) {
				latestProperties.add(dockerPropertiesService.findByRestProxyIdAndClusterId(data.getId(),data.getClusterId()));
			}
		}
		if(!cluster.getSchemaRegistry().isEmpty()) {
			for (SchemaRegistry data : cluster.getSchemaRegistry()) {
				latestProperties.add(dockerPropertiesService.findBySchemaRegistryIdAndClusterId(data.getId(),data.getClusterId()));
			}
		}
		if(!cluster.getZookeeper().isEmpty()) {
			for (Zookeeper data : cluster.getZookeeper()) {
				latestProperties.add(dockerPropertiesService.findByZookeeperIdAndClusterId(data.getId(),data.getClusterId()));
			}
		}
		return latestProperties;
	}


}
