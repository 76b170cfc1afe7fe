/*
 * Converts between uploaded Docker Compose YAML or Java .properties files and seven stored service
 * models (Zookeeper, Broker, ControlCenter, Ksql, RestProxy, SchemaRegistry, Connect), and turns
 * stored models back into compose YAML or properties text. On upload, keys are case-converted and
 * getInstanceOfPojo picks the model type by trying Jackson mappings in a fixed order.
 * saveYamlPojoInstance or updateServiceProperties then persists the model together with a
 * DockerProperties row that links to it by a type-specific id. On output, createYamlData and the
 * generate and get methods reverse the key mappings, using the shared contains, replace, append
 * and isCommonFieldAvailable helpers. Saving needs an authenticated Spring security user, and
 * files are written under outputDir.
 */
package com.quatalix.edp.streams.designer.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.javaprop.JavaPropsMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper;
import com.google.common.base.CaseFormat;
import com.quatalix.edp.streams.designer.model.Broker;
import com.quatalix.edp.streams.designer.model.Cluster;
import com.quatalix.edp.streams.designer.model.Connect;
import com.quatalix.edp.streams.designer.model.ControlCenter;
import com.quatalix.edp.streams.designer.model.DockerProperties;
import com.quatalix.edp.streams.designer.model.DockerPropertiesDto;
import com.quatalix.edp.streams.designer.model.Ksql;
import com.quatalix.edp.streams.designer.model.RestProxy;
import com.quatalix.edp.streams.designer.model.SchemaRegistry;
import com.quatalix.edp.streams.designer.model.ServiceStatus;
import com.quatalix.edp.streams.designer.model.YamlConfigurationFile;
import com.quatalix.edp.streams.designer.model.Zookeeper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * A Spring bean whose only fields are the injected services and outputDir, so each call works on
 * its arguments and on mappers it creates locally. outputDir is joined to file names by plain
 * string concatenation, so it must end with a path separator.
 */
@Component
public class PraserService {

	/** The folder the generated compose and .properties files are written to. */
	@Value("${streams.designer.output-dir:src/main/resources/}")
	private String outputDir;

	/**
	 * Each of the seven model types has its own service bean. The methods below use them for
	 * findById, findLatest, findByClusterId and save.
	 */
	@Autowired
	private BrokerService brokerService;
	
	@Autowired
	private ClusterService clusterService;
	
	@Autowired
	private ConnectService connectService;
	
	@Autowired
	private ControlCenterService controlCenterService;
	
	/**
	 * Holds the compose-level rows. Each row carries a service key, a cluster id and one id
	 * pointing at the model it describes.
	 */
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

	/**
	 * Builds the "services" map of a compose file from stored docker-properties rows, keyed by
	 * each row's key. Each value is the plain map from prepareJsonObject: compose fields plus an
	 * environment block taken from the linked model. generateDockerYamlFile takes this map as its
	 * input.
	 */
	public Map<String, Object> createYamlData(List<DockerProperties> dockerProperties) throws JSONException, IOException {
		
		// LinkedHashMap keeps services in input order for the generated YAML. A repeated key
		// replaces the earlier entry.
		Map<String, Object> dockerServices = new LinkedHashMap<>();
		for (DockerProperties properties : dockerProperties) {
			// Each row points at one service through whichever id is set. The first non-null id in
			// the order broker, connect, control center, rest proxy, schema registry, zookeeper,
			// ksql decides, and rows with no id are skipped.
			if(properties.getBrokerId() != null) {
				// orElse(null) passes null on when no model row has this id. prepareJsonObject
				// then serializes it as the text null, which Jettison cannot parse as a JSON
				// object, so the call fails with a JSONException instead of skipping the row.
				Broker dbBroker =  brokerService.findById(properties.getBrokerId()).orElse(null);
				// The row's key, such as "broker1" or "control-center2" as set in
				// updateServiceProperties, becomes the compose service name.
				dockerServices.put(properties.getKey(), prepareJsonObject(createDto(properties), dbBroker));
			} else if (properties.getConnectId() != null) {
				Connect connect = connectService.findById(properties.getConnectId()).orElse(null);
				dockerServices.put(properties.getKey(), prepareJsonObject(createDto(properties), connect));
			}else if (properties.getControlCenterId() != null) {
				ControlCenter controlcenter = controlCenterService.findById(properties.getControlCenterId()).orElse(null);
				dockerServices.put(properties.getKey(), prepareJsonObject(createDto(properties), controlcenter));
			}
			else if (properties.getRestProxyId() != null) {
				RestProxy restproxy = proxyService.findById(properties.getRestProxyId()).orElse(null);
				dockerServices.put(properties.getKey(), prepareJsonObject(createDto(properties), restproxy));
			}
			else if (properties.getSchemaRegistryId() != null) {
				SchemaRegistry schemaregisty = schemaRegistryService.findById(properties.getSchemaRegistryId()).orElse(null);
				dockerServices.put(properties.getKey(), prepareJsonObject(createDto(properties), schemaregisty));
			}
			else if (properties.getZookeeperId() != null) {
				Zookeeper zookeeper = zookeeperService.findById(properties.getZookeeperId()).orElse(null);
				dockerServices.put(properties.getKey(), prepareJsonObject(createDto(properties), zookeeper));
			}
			else if (properties.getKsqlId() != null) {
				Ksql ksql = ksqlService.findById(properties.getKsqlId()).orElse(null);
				dockerServices.put(properties.getKey(), prepareJsonObject(createDto(properties), ksql));
			}
		}
		
		return dockerServices;
	}
	
	/**
	 * Only compose-level fields are copied. The key, cluster id and service ids stay out of the
	 * serialized service block.
	 */
	public DockerPropertiesDto createDto(DockerProperties properties) {
		DockerPropertiesDto dto = new DockerPropertiesDto();
		dto.setContainerName(properties.getContainerName());
		dto.setDependsOn(properties.getDependsOn());
		dto.setExtraHosts(properties.getExtraHosts());
		dto.setHostname(properties.getHostname());
		dto.setImage(properties.getImage());
		dto.setPorts(properties.getPorts());
		dto.setRestart(properties.getRestart());
		dto.setVolumes(properties.getVolumes());
		return dto;
	}
	
	/**
	 * Merges a compose DTO and a service model into one compose service entry. Both are serialized
	 * with Jackson and then re-parsed as Jettison objects so their keys can be iterated and
	 * filtered.
	 */
	public Object prepareJsonObject(DockerPropertiesDto properties,  Object object) throws JSONException, IOException {
		
		// A new ObjectMapper with default settings is made on every call. Null DTO fields are
		// therefore written as JSON null and removed by the loop below.
		ObjectMapper mapper = new ObjectMapper();
		String dockerJson = mapper.writeValueAsString(properties);
		String modelJson = mapper.writeValueAsString(object);
		
		JSONObject yamlProperties = new JSONObject(dockerJson);
		JSONObject modelProperties = new JSONObject(modelJson);
		// The service model's own settings become the environment block, replacing any environment
		// value the DTO might carry.
		yamlProperties.put("environment", convertOriginalProperties(modelProperties));
		
		// Only keys of the DTO, plus the environment added above, are copied. Model fields appear
		// only inside environment.
		Iterator<String> keys = yamlProperties.keys();
		JSONObject serviceJson = new JSONObject();
		
		while (keys.hasNext()) {
			String key = keys.next();
			// Jettison represents JSON null as JSONObject.NULL, whose equals(null) is true.
			// Together with the "[]" test, this drops nulls and empty arrays so they never reach
			// the compose output.
			if (!yamlProperties.get(key).equals(null) && !yamlProperties.get(key).toString().equals("[]")) {
				serviceJson.put(key, yamlProperties.get(key));
			}
		}
		
		// The round trip through text yields plain maps and lists, which the YAML writer
		// serializes without model annotations.
		return mapper.readValue(serviceJson.toString(), Object.class);
	}
	
	/**
	 * Handles a .properties upload for one existing service chain. Keys are camel-cased, prefixed
	 * for the given type, mapped to a model, and handed to updateServiceProperties with the
	 * default compose fields. I/O failures surface as UncheckedIOException and any other failure
	 * as IllegalStateException.
	 */
	public void parsePropertyFile(MultipartFile multipartFile, long clusterId, String type, long serviceId) {
		System.out.println("In readPropertyFile method");
		// The cluster is used only for its id at the updateServiceProperties call. A null cluster
		// fails there with a NullPointerException, which the last catch turns into
		// IllegalStateException.
		Cluster dbCluster = clusterService.findById(clusterId);
		Properties prop = new Properties();
		HashMap<String, String> propvals = new HashMap<>();
		try {
			// Properties.load on a byte stream reads the text as ISO 8859-1. The
			// try-with-resources closes the upload stream before any mapping starts.
			try (InputStream inputStream = new BufferedInputStream(multipartFile.getInputStream())) {
				prop.load(inputStream);
			}
			System.out.println("Property File Loaded Succesfully");

			// The iteration order of a Properties set is unspecified. If two keys camel-case to
			// the same name, for example "client.port" and "clientPort", which one survives in
			// propvals is arbitrary.
			Set<String> propertyNames = prop.stringPropertyNames();

			for (String Property : propertyNames) {
				System.out.println(Property + ":" + prop.getProperty(Property));

				// Properties with an empty value are not mapped onto the model. They do survive in
				// the raw copy kept below.
				if (!prop.getProperty(Property).isEmpty()) {
					// For example, with type "broker", "zookeeper.connect" becomes
					// "zookeeperConnect" here and "kafkaZookeeperConnect" in propertyFileToModel.
					propvals.put(camelcasify(Property), prop.getProperty(Property));
				}
			}
			JSONObject camelCaseProperties = new JSONObject(propvals);
			// The unmodified key/value pairs are kept separately and stored as the raw property
			// text, so original key spelling is preserved.
			JSONObject rowProps = new JSONObject(prop);
			ObjectMapper mapper = new ObjectMapper();
			// The Jackson round trip gives a plain map, which JavaPropsMapper writes back as
			// key=value text for the rawProperty column.
			Object rowData = mapper.readValue(rowProps.toString(), Object.class);
			JSONObject modelJson = propertyFileToModel(camelCaseProperties, type);
			// getInstanceOfPojo returns null when no model accepts the keys.
			// updateServiceProperties then fails on object.getClass(), and the failure ends up as
			// IllegalStateException.
			Object model = getInstanceOfPojo(modelJson);
			dockerPropertiesService.findById(13L);
			JavaPropsMapper propsMapper = new JavaPropsMapper();
			// serviceId selects which versioned chain of rows the upload updates.
			updateServiceProperties(model, dbCluster.getId(),createDeafultProperties(), serviceId, propsMapper.writeValueAsString(rowData));
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		} catch(Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Every properties-file upload gets these same compose fields; updateServiceProperties then
	 * fills in the key, the cluster id and the service id.
	 */
	public DockerProperties createDeafultProperties() {
		DockerProperties defaultpropetis = new DockerProperties();
		List<String> dependsOn = new ArrayList<>();
		List<String> extrahosts = new ArrayList<>();
		List<String> valumes = new ArrayList<>();
		dependsOn.add("zookeeper1");
		dependsOn.add("broker1.example");
		extrahosts.add("moby:127.0.0.1");
		// The ${KAFKA_SSL_SECRETS_DIR} text is stored literally. Compose variable substitution
		// fills it in from the environment when the generated file is used.
		valumes.add("${KAFKA_SSL_SECRETS_DIR}:/etc/kafka/secrets");
		defaultpropetis.setDependsOn(dependsOn);
		defaultpropetis.setExtraHosts(extrahosts);
		defaultpropetis.setHostname("zookeeper2");
		defaultpropetis.setImage("confluentinc/cp-zookeeper:5.3.1");
		defaultpropetis.setVolumes(valumes);
		return defaultpropetis;
	}
	
	/**
	 * Renames camel-cased property keys to the prefixed field names of the chosen model type so
	 * that Jackson can match them in getInstanceOfPojo. The type must exactly equal one of the
	 * seven strings tested below, and case matters. An unrecognised type yields an empty JSON
	 * object.
	 */
	public JSONObject propertyFileToModel(JSONObject object, String type) throws JSONException {
		Iterator<String> keys = object.keys();
		JSONObject modelJson = new JSONObject();
		String server = null;
		String key = null;
		// type.equals on a null type throws NullPointerException.
		if(type.equals("zookeeper")) {
			while(keys.hasNext()) {
				key = keys.next();
				// In the zookeeper branch, null values and any key containing "Servers" are all
				// stored under "zookeeperServers", so the last such key wins. Other keys get the
				// "zookeeper" prefix.
				if(!object.get(key).equals(null) && !contains(key, "Servers")) {
					modelJson.put(append(key, "zookeeper"), object.get(key));	
				} else {
					server = server + object.get(key) + ";";
					modelJson.put(append("servers", "zookeeper"), object.get(key));
				}
			}
		} else if(type.equals("broker")) {
			while(keys.hasNext()) {
				key = keys.next();
				// Broker keys get the "kafka" prefix, except keys containing "confluent" or
				// holding null, which are kept as they are.
				if(!object.get(key).equals(null)  && !contains(key, "confluent")) {
					// For example, "logDirs" becomes "kafkaLogDirs", while
					// "confluentSupportMetricsEnable" contains "confluent" and is stored
					// unchanged.
					modelJson.put(append(key, "kafka"), object.get(key));	
				}	else {
					modelJson.put(key, object.get(key));
				}
			}

		} else if(type.equals("controlCenter")) {
			while(keys.hasNext()) {
				key = keys.next();
				// For control center, non-null keys containing "confluent" have that word swapped
				// for "controlCenter". Other keys get the "controlCenter" prefix, while keys
				// matching "MetricsTopic" or "port" are kept unchanged.
				if(!object.get(key).equals(null)  && !contains(key, "MetricsTopic") && contains(key, "confluent") && !contains(key, "port")) {
					// For example, "confluentReplication" becomes "controlCenterReplication". This
					// is the reverse of the "controlCenter" to "confluent" mapping in
					// generateControlCenterPropertiesFile.
					modelJson.put(replace(key, "confluent", "controlCenter"), object.get(key));	
				}else if(!contains(key, "MetricsTopic") && !contains(key, "port")) {
					// For example, "bootstrapServers" becomes "controlCenterBootstrapServers",
					// which the bootstrap rule of the control-center generators turns back into
					// "bootstrap.servers". Null values without "MetricsTopic" or "port" also land
					// here.
					if(!contains(key, "MetricsTopic") && !contains(key, "port"))
					modelJson.put(append(key, "controlCenter"), object.get(key));	
				} else {
					// The "port" test is case-insensitive, so keys such as
					// "confluentSupportMetricsEnable" are also stored without a prefix. They only
					// fill a model field whose name is exactly the same.
					modelJson.put(key, object.get(key));
				}
			}

		}  else if(type.equals("ksql")) {
			while(keys.hasNext()) {
				key = keys.next();
				if(!object.get(key).equals(null)) {
					// For example, "listeners" becomes "ksqlListeners", and
					// generateKsqlPropertiesFile strips the prefix back to "listeners". Null
					// values are dropped in this branch and the three below.
					modelJson.put(append(key, "ksql"), object.get(key));	
				}	
			}

		}  else if(type.equals("restProxy")) {
			while(keys.hasNext()) {
				key = keys.next();
				if(!object.get(key).equals(null)) {
					// For example, "bootstrap.servers" arrives as "bootstrapServers" and becomes
					// "kafkaRestBootstrapServers".
					modelJson.put(append(key, "kafkaRest"), object.get(key));	
				}	
			}

		}  else if(type.equals("schemaRegistry")) {
			while(keys.hasNext()) {
				key = keys.next();
				if(!object.get(key).equals(null)) {
					// For example, "kafkastore.bootstrap.servers" arrives as
					// "kafkastoreBootstrapServers" and becomes
					// "schemaRegistryKafkastoreBootstrapServers".
					modelJson.put(append(key, "schemaRegistry"), object.get(key));	
				}	
			}

		}  else if(type.equals("connect")) {
			while(keys.hasNext()) {
				key = keys.next();	
				if(!object.get(key).equals(null)) {
					// For example, "group.id" arrives as "groupId" and becomes "connectGroupId".
					// That key contains "id", so isCommonFieldAvailable keeps it out of any
					// generated properties.
					modelJson.put(append(key, "connect"), object.get(key));	
				}	
			}

		}
		return modelJson;
	}
	
	/**
	 * Imports a whole compose file into a cluster. Each entry under services becomes one
	 * DockerProperties row plus one new model row. rollbackFor = Exception.class also rolls back
	 * on checked exceptions such as IOException and JSONException, so a failing service undoes the
	 * rows saved for earlier services in the same upload.
	 */
	@Transactional(rollbackFor = Exception.class)
	public void parseYamlFile(MultipartFile multipartFile, long clusterId) throws IOException, JSONException, ConfigurationException {

		String content = "";
		// new String(byte[]) decodes with the platform default charset.
		content = new String(multipartFile.getBytes());
		// convertYamlToJson can return null after an I/O error. Parsing null on the next line then
		// fails, so the upload still aborts.
		String json = convertYamlToJson(content);
		
		JSONObject jsonObject = new JSONObject(json);
		
		// Fails with JSONException when the compose file has no top-level "version". "services" is
		// required the same way just below.
		jsonObject.getString("version");
		
		// The cast needs "services" to be a mapping. A list or scalar there throws
		// ClassCastException.
		JSONObject services = (JSONObject) jsonObject.get("services");
		DockerProperties baseComponent = null;
		ObjectMapper mapper = new ObjectMapper();
	            Map<String, Object> dockerServices = new LinkedHashMap<>();
		
		 Cluster dbCluster = clusterService.findById(clusterId);
		 Iterator<String> serviceNames = services.keys();
		    while(serviceNames.hasNext()) {
		    	String serviceName = serviceNames.next();
		    	// Each service value is printed to text and re-parsed so it becomes a standalone
		    	// JSONObject whose keys can be iterated.
		    	JSONObject serviceJson = new JSONObject(services.get( serviceName).toString().trim());
		    	
				Iterator<String> keys = serviceJson.keys();
				JSONObject yamlProperties = new JSONObject();
				JSONObject properties = new JSONObject();
				while (keys.hasNext()) {
					String key = keys.next();
					// The environment block is kept out of the DockerProperties mapping because
					// its keys vary by service type. It is handled on its own below.
					String env = "environment";
					if (!key.equals(env)) {
				   	 // Compose keys are snake case and are turned into DockerProperties field
				   	 // names. For example, "container_name" becomes "containerName" and
				   	 // "depends_on" becomes "dependsOn". With Jackson's default settings, a key
				   	 // that matches no field makes the mapping below throw.
				   	 yamlProperties.put(CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, key), serviceJson.get(key));
					}
				}

		    	baseComponent =  mapper.readValue(yamlProperties.toString(), DockerProperties.class);
		    	// The compose service name is kept as the key, so output produced later from these
		    	// rows reuses the same names.
		    	baseComponent.setKey(serviceName);
		    	baseComponent.setClusterId(dbCluster.getId());
		    	System.out.println(baseComponent.toString());
		    	// Every service must have an "environment" mapping. A missing entry, or one
		    	// written as a list of "KEY=value" strings, cannot be read as a JSON object here.
		    	JSONObject environmentJson = new JSONObject(serviceJson.get( "environment").toString().trim());
		    	
				Iterator<String> enviromentKeys = environmentJson.keys();
				while (enviromentKeys.hasNext()) {
					String key = enviromentKeys.next();
				   	 // Upper-snake environment names become model field names. For example,
				   	 // "KAFKA_ZOOKEEPER_CONNECT" becomes "kafkaZookeeperConnect", so the model
				   	 // type is then picked by its prefix.
				   	 properties.put(CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, key), environmentJson.get(key));
				}
				// The camel-cased names are turned back into upper snake case for the stored
				// compose view. Any name that contains a bookkeeping word drops out here, for
				// example "KAFKA_BROKER_ID" via "kafkaBrokerId", which contains "id".
				yamlProperties.put("environment", convertOriginalProperties(properties));
				dockerServices.put(serviceName, mapper.readValue(yamlProperties.toString(), Object.class));
				
				// The model type is picked only from the environment keys, through the priority
				// order in getInstanceOfPojo. The compose service name and image play no part.
				Object model = getInstanceOfPojo(properties);
				// A service no model type accepts fails the upload; as with any failure here, the
				// transaction drops the services saved before it.
				if (model == null) {
					throw new IllegalArgumentException("No service type matches the environment of " + serviceName);
				}
				// The raw property stored with each service is the whole uploaded compose file as
				// YAML, not only this service's section.
				saveYamlPojoInstance(model, dbCluster.getId(), baseComponent, asYaml(json));
			
				JSONArray array = new JSONArray();
				array.put(properties);
				JSONObject configurationJson = new JSONObject();
				configurationJson.put("zookeeper", array);
		    }
		    dockerPropertiesService.findAll();
	    	mapper.readValue(jsonObject.toString(), Object.class);

	}
	
	/**
	 * Saves a model parsed from a .properties upload into an existing versioned chain identified
	 * by clusterId and serviceId. It then creates or updates the docker-properties row that points
	 * at the saved row. The properties argument must be a fresh DockerProperties, normally from
	 * createDeafultProperties, because its key, ids and cluster id are overwritten here.
	 */
	public void updateServiceProperties(Object object, Long clusterId, DockerProperties properties, long serviceId, String rowData) throws JSONException, IOException, ConfigurationException {
		// Requires an authenticated user in the Spring security context; its name is stored as
		// createdBy on the saved row.
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		String username = auth.getName();
		int n;
		// isInstance on a fresh Zookeeper is true when the argument's class is Zookeeper or a
		// supertype of it. An argument matching none of the seven branches is ignored without
		// error.
		if(object.getClass().isInstance(new Zookeeper()) ) {
			Zookeeper zookeeper = (Zookeeper) object;
			zookeeper.setClusterId(clusterId);
			Zookeeper dbZookeeper = zookeeperService.findLatest(clusterId, serviceId);
			// Versioning rule: while the latest row for this cluster and service is still DRAFT,
			// it is overwritten in place, keeping its id, version and created date. Otherwise a
			// new DRAFT row is created with version + 1. findLatest must return a row with a
			// status.
			if(dbZookeeper.getStatus().equals(ServiceStatus.DRAFT.toString())) {
				// Copying the latest row's id makes the save replace that DRAFT row instead of
				// adding another.
				zookeeper.setId(dbZookeeper.getId());
				zookeeper.setServiceId(serviceId);
				zookeeper.setCreated(dbZookeeper.getCreated());
				zookeeper.setStatus(ServiceStatus.DRAFT.toString());
				zookeeper.setVersion(dbZookeeper.getVersion());
				zookeeper.setModified(new Date());
				zookeeper.setCreatedBy(username);
				zookeeper.setRawProperty(rowData);
			} else {
				zookeeper.setStatus(ServiceStatus.DRAFT.toString());
				// No id is copied from the latest row, so the saved entity is separate from it.
				// For example, a latest row at version 3 that is not DRAFT leads to a new DRAFT
				// row at version 4.
				zookeeper.setVersion(dbZookeeper.getVersion() + 1L);
				zookeeper.setServiceId(serviceId);
				zookeeper.setModified(new Date());
				zookeeper.setCreatedBy(username);
				zookeeper.setCreated(new Date());
				zookeeper.setRawProperty(rowData);
			}
			Zookeeper dbEntity =zookeeperService.save(zookeeper);
			properties.setZookeeperId(dbEntity.getId());
			properties.setClusterId(clusterId);
			// The number is the size of findByClusterId after the save plus one. For example, a
			// size of 3 gives "zookeeper4". Overwriting a DRAFT does not change the count, so
			// repeated drafts keep the same key.
			properties.setKey("zookeeper"+(zookeeperService.findByClusterId(clusterId.longValue()).size()+1));
			// Rows are matched by the id of the saved entity. A DRAFT overwrite finds the
			// docker-properties row made earlier for that id, while a new version's id gets a row
			// of its own.
			DockerProperties dbDockerProperties = dockerPropertiesService.findByZookeeperIdAndClusterId(dbEntity.getId(), clusterId);
			// Reusing the id of the existing docker-properties row for this service makes the save
			// an update rather than a second row.
			if(dbDockerProperties != null) {
				properties.setId(dbDockerProperties.getId());
				dockerPropertiesService.save(properties);
				} else {
					dockerPropertiesService.save(properties);
				}
		}  else if(object.getClass().isInstance(new Broker()) ) {
			Broker broker = (Broker) object;
			broker.setClusterId(clusterId);
			Broker dbBroker = brokerService.findLatest(clusterId, serviceId);
			// Same DRAFT-overwrite or new-version rule as the zookeeper branch.
			if(dbBroker.getStatus().equals(ServiceStatus.DRAFT.toString())) {
				broker.setId(dbBroker.getId());
				broker.setServiceId(serviceId);
				broker.setStatus(ServiceStatus.DRAFT.toString());
				broker.setVersion(dbBroker.getVersion());
				broker.setModified(new Date());
				broker.setCreatedBy(username);
				broker.setRawProperty(rowData);
				broker.setCreated(dbBroker.getCreated());
			} else {
				broker.setStatus(ServiceStatus.DRAFT.toString());
				broker.setVersion(dbBroker.getVersion() + 1L);
				broker.setServiceId(serviceId);
				broker.setCreatedBy(username);
				broker.setRawProperty(rowData);
				broker.setModified(new Date());
				broker.setCreated(new Date());
			}
			Broker dbEntity =brokerService.save(broker);
			properties.setBrokerId(dbEntity.getId());
			properties.setClusterId(clusterId);
			// The broker key number counts every docker-properties row of the cluster. The other
			// service types count only rows of their own type, each taken after the save.
			n = dockerPropertiesService.findByClusterId(clusterId.longValue()).size()+1;
			// For example, a cluster that already has five docker-properties rows of any type
			// gives "broker6".
			properties.setKey("broker"+n);
			DockerProperties dbDockerProperties = dockerPropertiesService.findByBrokerIdAndClusterId(dbEntity.getId(), clusterId);
			if(dbDockerProperties != null) {
				properties.setId(dbDockerProperties.getId());
				dockerPropertiesService.save(properties);
				} else {
					dockerPropertiesService.save(properties);
				}
		}  else if(object.getClass().isInstance(new ControlCenter()) ) {
			ControlCenter controlcenter = (ControlCenter) object;
			controlcenter.setClusterId(clusterId);
			ControlCenter dbControlCenter = controlCenterService.findLatest(clusterId, serviceId);
			// Same DRAFT-overwrite or new-version rule as the zookeeper branch.
			if(dbControlCenter.getStatus().equals(ServiceStatus.DRAFT.toString())) {
				controlcenter.setId(dbControlCenter.getId());
				controlcenter.setServiceId(serviceId);
				controlcenter.setStatus(ServiceStatus.DRAFT.toString());
				controlcenter.setVersion(dbControlCenter.getVersion());
				controlcenter.setRawProperty(rowData);
				controlcenter.setCreatedBy(username);
				controlcenter.setModified(new Date());
				controlcenter.setCreated(dbControlCenter.getCreated());
			} else {
				controlcenter.setStatus(ServiceStatus.DRAFT.toString());
				controlcenter.setVersion(dbControlCenter.getVersion() + 1L);
				controlcenter.setServiceId(serviceId);
				controlcenter.setCreatedBy(username);
				controlcenter.setModified(new Date());
				controlcenter.setRawProperty(rowData);
				controlcenter.setCreated(new Date());
			}
			ControlCenter dbEntity =controlCenterService.save(controlcenter);
			properties.setControlCenterId(dbEntity.getId());
			properties.setClusterId(clusterId);
			// Keys use "control-center" with a hyphen, and that text becomes the compose service
			// name in createYamlData.
			properties.setKey("control-center"+(controlCenterService.findByClusterId(clusterId.longValue()).size()+1));
			DockerProperties dbDockerProperties = dockerPropertiesService.findByControlCenterIdAndClusterId(dbEntity.getId(), clusterId);
			if(dbDockerProperties != null) {
				properties.setId(dbDockerProperties.getId());
				dockerPropertiesService.save(properties);
				} else {
					dockerPropertiesService.save(properties);
				}
		}  else if(object.getClass().isInstance(new Ksql()) ) {
			Ksql ksql = (Ksql) object;
			ksql.setClusterId(clusterId);
			Ksql dbKsql = ksqlService.findLatest(clusterId, serviceId);
			// Same DRAFT-overwrite or new-version rule as the zookeeper branch.
			if(dbKsql.getStatus().equals(ServiceStatus.DRAFT.toString())) {
				ksql.setId(dbKsql.getId());
				ksql.setStatus(ServiceStatus.DRAFT.toString());
				ksql.setVersion(dbKsql.getVersion());
				ksql.setServiceId(serviceId);
				ksql.setCreatedBy(username);
				ksql.setModified(new Date());
				ksql.setRawProperty(rowData);
				ksql.setCreated(dbKsql.getCreated());
			} else {
				ksql.setStatus(ServiceStatus.DRAFT.toString());
				ksql.setVersion(dbKsql.getVersion() + 1L);
				ksql.setServiceId(serviceId);
				ksql.setCreatedBy(username);
				ksql.setModified(new Date());
				ksql.setRawProperty(rowData);
				ksql.setCreated(new Date());
			}
			Ksql dbEntity =ksqlService.save(ksql);
			properties.setKsqlId(dbEntity.getId());
			properties.setClusterId(clusterId);
			// The key prefix for this type is "ksql-server".
			properties.setKey("ksql-server"+(ksqlService.findByClusterId(clusterId.longValue()).size()+1));
			DockerProperties dbDockerProperties = dockerPropertiesService.findByKsqlIdAndClusterId(dbEntity.getId(), clusterId);
			if(dbDockerProperties != null) {
				properties.setId(dbDockerProperties.getId());
				dockerPropertiesService.save(properties);
				} else {
					dockerPropertiesService.save(properties);
				}
		}  else if(object.getClass().isInstance(new RestProxy()) ) {
			RestProxy resetProxy = (RestProxy) object;
			resetProxy.setClusterId(clusterId);
			RestProxy dbRestProxy = proxyService.findLatest(clusterId, serviceId);
			// Same DRAFT-overwrite or new-version rule as the zookeeper branch.
			if(dbRestProxy.getStatus().equals(ServiceStatus.DRAFT.toString())) {
				resetProxy.setId(dbRestProxy.getId());
				resetProxy.setServiceId(serviceId);
				resetProxy.setStatus(ServiceStatus.DRAFT.toString());
				resetProxy.setVersion(dbRestProxy.getVersion());
				resetProxy.setRawProperty(rowData);
				resetProxy.setModified(new Date());
				resetProxy.setCreatedBy(username);
				resetProxy.setCreated(dbRestProxy.getCreated());
			} else {
				resetProxy.setStatus(ServiceStatus.DRAFT.toString());
				resetProxy.setVersion(dbRestProxy.getVersion() + 1L);
				resetProxy.setServiceId(serviceId);
				resetProxy.setRawProperty(rowData);
				resetProxy.setCreatedBy(username);
				resetProxy.setModified(new Date());
				resetProxy.setCreated(new Date());
			}
			RestProxy dbEntity =proxyService.save(resetProxy);
			properties.setRestProxyId(dbEntity.getId());
			properties.setClusterId(clusterId);
			// The key prefix for this type is "rest-proxy".
			properties.setKey("rest-proxy"+(proxyService.findByClusterId(clusterId.longValue()).size()+1));
			DockerProperties dbDockerProperties = dockerPropertiesService.findByRestProxyIdAndClusterId(dbEntity.getId(), clusterId);
			if(dbDockerProperties != null) {
				properties.setId(dbDockerProperties.getId());
				dockerPropertiesService.save(properties);
				} else {
					dockerPropertiesService.save(properties);
				}
		}  else if(object.getClass().isInstance(new SchemaRegistry()) ) {
			SchemaRegistry schemaregistry = (SchemaRegistry) object;
			schemaregistry.setClusterId(clusterId);
			SchemaRegistry dbSchemaRegistry = schemaRegistryService.findLatest(clusterId, serviceId);
			// Same DRAFT-overwrite or new-version rule as the zookeeper branch.
			if(dbSchemaRegistry.getStatus().equals(ServiceStatus.DRAFT.toString())) {
				schemaregistry.setId(dbSchemaRegistry.getId());
				schemaregistry.setServiceId(serviceId);
				schemaregistry.setStatus(ServiceStatus.DRAFT.toString());
				schemaregistry.setVersion(dbSchemaRegistry.getVersion());
				schemaregistry.setCreatedBy(username);
				schemaregistry.setRawProperty(rowData);
				schemaregistry.setModified(new Date());
				schemaregistry.setCreated(dbSchemaRegistry.getCreated());
			} else {
				schemaregistry.setServiceId(serviceId);
				schemaregistry.setStatus(ServiceStatus.DRAFT.toString());
				schemaregistry.setVersion(dbSchemaRegistry.getVersion() + 1L);
				schemaregistry.setModified(new Date());
				schemaregistry.setCreatedBy(username);
				schemaregistry.setRawProperty(rowData);
				schemaregistry.setCreated(new Date());
			}
			SchemaRegistry dbEntity =schemaRegistryService.save(schemaregistry);
			properties.setSchemaRegistryId(dbEntity.getId());
			properties.setClusterId(clusterId);
			// The key prefix for this type is "schema-registry".
			properties.setKey("schema-registry"+(schemaRegistryService.findByClusterId(clusterId.longValue()).size()+1));
			DockerProperties dbDockerProperties = dockerPropertiesService.findBySchemaRegistryIdAndClusterId(dbEntity.getId(), clusterId);
			if(dbDockerProperties != null) {
				properties.setId(dbDockerProperties.getId());
				dockerPropertiesService.save(properties);
				} else {
					dockerPropertiesService.save(properties);
				}
		}  else if(object.getClass().isInstance(new Connect()) ) {
			Connect connect = (Connect) object;
			connect.setClusterId(clusterId);
			Connect dbConnect = connectService.findLatest(clusterId, serviceId);
			// Same DRAFT-overwrite or new-version rule as the zookeeper branch.
			if(dbConnect.getStatus().equals(ServiceStatus.DRAFT.toString())) {
				connect.setId(dbConnect.getId());
				connect.setServiceId(serviceId);
				connect.setStatus(ServiceStatus.DRAFT.toString());
				connect.setVersion(dbConnect.getVersion());
				connect.setCreatedBy(username);
				connect.setRawProperty(rowData);
				connect.setModified(new Date());
				connect.setCreated(dbConnect.getCreated());
			} else {
				connect.setStatus(ServiceStatus.DRAFT.toString());
				connect.setVersion(dbConnect.getVersion() + 1L);
				connect.setServiceId(serviceId);
				connect.setCreatedBy(username);
				connect.setRawProperty(rowData);
				connect.setModified(new Date());
				connect.setCreated(new Date());
			}
			Connect dbEntity =connectService.save(connect);
			properties.setConnectId(dbEntity.getId());
			properties.setClusterId(clusterId);
			// The key prefix for this type is "connect".
			properties.setKey("connect"+(connectService.findByClusterId(clusterId.longValue()).size()+1));
			DockerProperties dbDockerProperties = dockerPropertiesService.findByConnectIdAndClusterId(dbEntity.getId(), clusterId);
			if(dbDockerProperties != null) {
				properties.setId(dbDockerProperties.getId());
				dockerPropertiesService.save(properties);
				} else {
					dockerPropertiesService.save(properties);
				}
		}
	
	}
	
	/**
	 * Saves a model parsed from a compose upload as the start of a new chain. No existing row is
	 * looked up, so each call creates a new row, and the row's own generated id becomes its
	 * serviceId. The docker-properties row passed in already carries its key and cluster id from
	 * parseYamlFile; only the link to the model is added here.
	 */
	public void saveYamlPojoInstance(Object object, Long clusterId, DockerProperties properties, String rowData) throws JSONException, IOException, ConfigurationException {
		new Random();
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		// getName throws NullPointerException when no user is authenticated, which aborts the
		// surrounding transaction.
		String username = auth.getName();
		if(object.getClass().isInstance(new Zookeeper()) ) {
			Zookeeper entity = (Zookeeper) object;
			entity.setClusterId(clusterId);
			entity.setCreated(new Date());
			entity.setModified(new Date());
			entity.setCreatedBy(username);
			entity.setVersion(1L);
			entity.setRawProperty(rowData);
			entity.setStatus(ServiceStatus.DRAFT.toString());
			Zookeeper dbEntity = zookeeperService.save(entity);
			// The second save is needed because serviceId is set to the generated id, which exists
			// only after the first save. Every row created here starts at version 1 as DRAFT.
			dbEntity.setServiceId(dbEntity.getId());
			zookeeperService.save(dbEntity);
			// The model id is read from the result of the first save, and the second save keeps
			// that same id.
			properties.setZookeeperId(dbEntity.getId());
			dockerPropertiesService.save(properties);
		}  else if(object.getClass().isInstance(new Broker()) ) {
			Broker entity = (Broker) object;
			entity.setClusterId(clusterId);
			entity.setCreated(new Date());
			entity.setModified(new Date());
			entity.setCreatedBy(username);
			entity.setVersion(1L);
			entity.setRawProperty(rowData);
			entity.setStatus(ServiceStatus.DRAFT.toString());
			Broker dbEntity = brokerService.save(entity);
			dbEntity.setServiceId(dbEntity.getId());
			brokerService.save(dbEntity);
			properties.setBrokerId(dbEntity.getId());
			dockerPropertiesService.save(properties);
		}  else if(object.getClass().isInstance(new ControlCenter()) ) {
			ControlCenter entity = (ControlCenter) object;
			entity.setClusterId(clusterId);
			entity.setCreated(new Date());
			entity.setCreatedBy(username);
			entity.setModified(new Date());
			entity.setRawProperty(rowData);
			entity.setVersion(1L);
			entity.setStatus(ServiceStatus.DRAFT.toString());
			ControlCenter dbEntity = controlCenterService.save(entity);
			dbEntity.setServiceId(dbEntity.getId());
			controlCenterService.save(dbEntity);
			properties.setControlCenterId(dbEntity.getId());
			dockerPropertiesService.save(properties);
		}  else if(object.getClass().isInstance(new Ksql()) ) {
			Ksql entity = (Ksql) object;
			entity.setClusterId(clusterId);
			entity.setCreated(new Date());
			entity.setCreatedBy(username);
			entity.setRawProperty(rowData);
			entity.setModified(new Date());
			entity.setVersion(1L);
			entity.setStatus(ServiceStatus.DRAFT.toString());
			Ksql dbEntity = ksqlService.save(entity);
			dbEntity.setServiceId(dbEntity.getId());
			ksqlService.save(dbEntity);
			properties.setKsqlId(dbEntity.getId());
			dockerPropertiesService.save(properties);
		}  else if(object.getClass().isInstance(new RestProxy()) ) {
			RestProxy entity = (RestProxy) object;
			entity.setClusterId(clusterId);
			entity.setClusterId(clusterId);
			entity.setCreatedBy(username);
			entity.setRawProperty(rowData);
			entity.setCreated(new Date());
			entity.setModified(new Date());
			entity.setVersion(1L);
			entity.setStatus(ServiceStatus.DRAFT.toString());
			RestProxy dbEntity = proxyService.save(entity);
			dbEntity.setServiceId(dbEntity.getId());
			proxyService.save(dbEntity);
			properties.setRestProxyId(dbEntity.getId());
			dockerPropertiesService.save(properties);
		}  else if(object.getClass().isInstance(new SchemaRegistry()) ) {
			SchemaRegistry entity = (SchemaRegistry) object;
			entity.setClusterId(clusterId);
			entity.setClusterId(clusterId);
			entity.setCreatedBy(username);
			entity.setRawProperty(rowData);
			entity.setClusterId(clusterId);
			entity.setCreated(new Date());
			entity.setModified(new Date());
			entity.setVersion(1L);
			entity.setStatus(ServiceStatus.DRAFT.toString());
			SchemaRegistry dbEntity = schemaRegistryService.save(entity);
			dbEntity.setServiceId(dbEntity.getId());
			schemaRegistryService.save(dbEntity);
			properties.setSchemaRegistryId(dbEntity.getId());
			dockerPropertiesService.save(properties);
		}  else if(object.getClass().isInstance(new Connect()) ) {
			Connect entity = (Connect) object;
			entity.setClusterId(clusterId);
			entity.setCreatedBy(username);
			entity.setClusterId(clusterId);
			entity.setRawProperty(rowData);
			entity.setClusterId(clusterId);
			entity.setClusterId(clusterId);
			entity.setCreated(new Date());
			entity.setModified(new Date());
			entity.setVersion(1L);
			entity.setStatus(ServiceStatus.DRAFT.toString());
			Connect dbEntity = connectService.save(entity);
			dbEntity.setServiceId(dbEntity.getId());
			connectService.save(dbEntity);
			properties.setConnectId(dbEntity.getId());
			dockerPropertiesService.save(properties);
		}
	
	}
	
	/**
	 * Writes the properties file for one stored model, choosing the typed generator by the
	 * argument's class. The rest proxy file name uses the prefix "resetProxy".
	 */
	public File generatePropertiesFile(Object object) throws JSONException, IOException, ConfigurationException {
		File file = null;
		Random rand = new Random();
		if(object.getClass().isInstance(new Zookeeper()) ) {
			Zookeeper zookeeper = (Zookeeper) object;
			// The file name suffix is a random digit from 0 to 9, so only ten names exist per type
			// and a repeat overwrites the earlier file. An unknown type returns null.
			file = generateZookeeperPropertiesFile(zookeeper, "zookeeper"+rand.nextInt(10));
		}  else if(object.getClass().isInstance(new Broker()) ) {
			Broker broker = (Broker) object;
			file = generateBrokerPropertiesFile(broker, "broker"+rand.nextInt(10));
		}  else if(object.getClass().isInstance(new ControlCenter()) ) {
			ControlCenter controlcenter = (ControlCenter) object;
			file = generateControlCenterPropertiesFile(controlcenter, "controlcenter"+rand.nextInt(10));
		}  else if(object.getClass().isInstance(new Ksql()) ) {
			Ksql ksql = (Ksql) object;
			file = generateKsqlPropertiesFile(ksql, "ksql"+rand.nextInt(10));
		}  else if(object.getClass().isInstance(new RestProxy()) ) {
			RestProxy resetProxy = (RestProxy) object;
			file = generateRestProxyPropertiesFile(resetProxy, "resetProxy"+rand.nextInt(10));
		}  else if(object.getClass().isInstance(new SchemaRegistry()) ) {
			SchemaRegistry schemaregistry = (SchemaRegistry) object;
			file = generateSchemaRegistryPropertiesFile(schemaregistry, "schemaregistry"+rand.nextInt(10));
		}  else if(object.getClass().isInstance(new Connect()) ) {
			Connect connect = (Connect) object;
			file = generateConnetPropertiesFile(connect, "connect"+rand.nextInt(10));
		}
		return file;
	}
	
	// Returns the first model type the JSON can be deserialized into.
	public <Any> Any getInstanceOfPojo(JSONObject object) throws JsonParseException, JsonMappingException, IOException {
		// Tries each model class against the same JSON text. The prototypes serve only to supply
		// the classes; the instance that is returned is a new one made by Jackson.
		ObjectMapper mapper = new ObjectMapper();
		// The array order is the priority order. The first model class that Jackson can read the
		// JSON into without an exception wins. So a key set that several models accept always maps
		// to the earliest one listed.
		Object[] prototypes = {new Zookeeper(), new Broker(), new ControlCenter(), new Ksql() , new RestProxy(), new SchemaRegistry(), new Connect()};
		Object instance = null;
		for(Object prototype : prototypes) {
			
			try {
				instance = mapper.readValue(object.toString(), prototype.getClass());
				instance.getClass();
				break;
			} catch(Exception e) {
				// A failed mapping is swallowed and the next type is tried. If no type accepts the
				// JSON, instance stays null and null is returned, so callers must handle a null
				// model.
				continue;
			} 	
		}
		
		return (Any) instance;
	}
	
	/**
	 * Writes a single model as a compose file with exactly one service, always named "connect"
	 * whatever the model's type, to outputDir plus fileName plus ".yml". Null fields are removed,
	 * and a missing version becomes "1.0".
	 */
	public void generateYamlFile(Object obj, String version, String fileName) throws JSONException, IOException {
		
		YamlConfigurationFile yamlConfigurationFile = new  YamlConfigurationFile();
		if(version == null) {
			version = "1.0";
		}
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> services = new HashMap<>();
	    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
	    Iterator<String> keys = modelJson.keys();
	    JSONObject serviceJson = new JSONObject();
		 while (keys.hasNext()) {
		        String key = keys.next();
		        if(!(modelJson.get(key).equals(null))) {
			        serviceJson.put(key, modelJson.get(key));
		        }
		   }
		 
		 Object serviceData = mapper.readValue(serviceJson.toString(), Object.class);
		 // The HashMap holds only this one entry, so its ordering has no effect.
		 services.put("connect", serviceData);
		 yamlConfigurationFile.setVersion(version);
		 yamlConfigurationFile.setServices(services);
		 // A second mapper backed by YAMLFactory writes the result without the leading "---"
		 // marker. Unlike generateDockerYamlFile, quotes are not minimized here.
		 mapper = new ObjectMapper(new YAMLFactory()
				 .disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER)); 
		 // Writes over any existing file with the same name.
		 mapper.writeValue(new File(outputDir+fileName+".yml"), yamlConfigurationFile);
	}
	
	/**
	 * Writes the map from createYamlData as a compose file and returns the File it wrote. The
	 * caller's map is used as the services section as it is, in its own iteration order.
	 */
	public  File generateDockerYamlFile(Map<String, Object> dockerServices, String version, String fileName) throws JSONException, IOException {
		
		YamlConfigurationFile yamlConfigurationFile = new  YamlConfigurationFile();
		Random rand = new Random();
		if(version == null) {
			version = "1.0";
		}
		// The file name gets a random digit suffix from 0 to 9. Output has no leading "---"
		// marker, and quotes appear only where YAML needs them.
		File file = new File(outputDir+fileName+rand.nextInt(10)+".yml");
		ObjectMapper mapper = new ObjectMapper();
		
		yamlConfigurationFile.setVersion(version);
		yamlConfigurationFile.setServices(dockerServices);
		mapper = new ObjectMapper(new YAMLFactory()
				.disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER).enable(YAMLGenerator.Feature.MINIMIZE_QUOTES)); 
		mapper.writeValue(file, yamlConfigurationFile);
		return file;
	}
	
	/**
	 * Goes through a JSON tree, so key order is kept and the YAML text matches the parsed JSON.
	 */
	public String asYaml(String jsonString) throws JsonProcessingException, IOException {

		// readTree accepts any JSON value, so JSON text that is not an object still gives YAML
		// output.
		JsonNode jsonNodeTree = new ObjectMapper().readTree(jsonString);
		return new YAMLMapper().writeValueAsString(jsonNodeTree);
	}
	
	/**
	 * Writes every non-null model field as a dotted lower-case key into outputDir plus fileName
	 * plus ".properties". Unlike the typed generators, this writes the file fresh with
	 * Properties.store and does not merge it with an existing file.
	 */
	public void generatePropertiesFile(Object obj,  String fileName) throws JSONException, IOException{
	    
	    ObjectMapper mapper = new ObjectMapper();
	    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
	    Iterator<String> keys = modelJson.keys();
	    JSONObject propertiesJson = new JSONObject();
		 while (keys.hasNext()) {
		        String key = keys.next();
		        if(!(modelJson.get(key).equals(null))) {
				      // Camel case becomes dotted lower case. For example, "clientPort" becomes
				      // "client.port". Unlike the typed generators, no bookkeeping fields are
				      // filtered here.
				      propertiesJson.put(key.replaceAll("([A-Z])", ".$1").toLowerCase(), modelJson.get(key));
			    }
		   }
		 
		 ObjectMapper jsonReader = new ObjectMapper();
		 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
		 JavaPropsMapper propsMapper = new JavaPropsMapper();
		 // writeValueAsProperties flattens nested maps and arrays into dotted or indexed keys, so
		 // every value ends up as a single string.
		 Properties props = propsMapper.writeValueAsProperties(propertiesData);
		 try (OutputStream out = new FileOutputStream(new File(outputDir+fileName+".properties"))) {
			 // Properties.store puts a comment line and a timestamp comment before the entries,
			 // and escapes keys and values in the properties format.
			 props.store(out, "");
		 }
	}
	
	/**
	 * Builds zookeeper properties from a model and merges them into outputDir plus fileName plus
	 * ".properties", then returns that file. Bookkeeping fields are filtered first by
	 * isCommonFieldAvailable.
	 */
	public File generateZookeeperPropertiesFile(Zookeeper obj,  String fileName) throws JSONException, IOException, ConfigurationException{
	   
	    ObjectMapper mapper = new ObjectMapper();
	    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
	    Iterator<String> keys = modelJson.keys();
	    JSONObject propertiesJson = new JSONObject();
		 while (keys.hasNext()) {
		        String key = keys.next();
		        if( isCommonFieldAvailable(key)) {
			        // Here key.contains is the case-sensitive String method, unlike the
			        // case-insensitive contains helper used for "opts" and "log".
			        if(!(modelJson.get(key).equals(null)) && key.contains("zookeeper")) {
			        	if(!key.contains("Servers")) {
			        		// Zookeeper-prefixed keys only lose the prefix and keep camel case.
			        		// "zookeeperClientPort" becomes "clientPort", while keys without the
			        		// prefix are dotted and lower-cased.
			        		propertiesJson.put(replace(key, "zookeeper", null), modelJson.get(key));
			        	} else {
			        		// For example, "zk1:2888:3888;zk2:2888:3888" gives two array entries.
			        		// A trailing ";" adds no empty entry because String.split drops
			        		// trailing empty strings.
			        		String server[] = modelJson.get(key).toString().split(";");
			        		JSONArray servers = new JSONArray();
			        		for(String zserver : server) {
			        			servers.put(zserver);
			        		}
			        		// "zookeeperServers" loses its prefix and becomes "servers". The
			        		// ";"-separated value becomes a JSON array, which JavaPropsMapper
			        		// writes as one indexed entry per server.
			        		propertiesJson.put(CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL,key.replace("zookeeper", "").replaceAll("([A-Z])", "$1")) ,servers );
			        	}
			        } else if(!(modelJson.get(key).equals(null)) && !contains(key, "opts") && !contains(key, "log")) {
					      // For example, a key "tickTime" without the prefix becomes "tick.time".
					      // Keys containing "opts" or "log" in any case are skipped.
					      propertiesJson.put(key.replaceAll("([A-Z])", ".$1").toLowerCase(), modelJson.get(key));
				    }
		        }
		   }
		 
		 ObjectMapper jsonReader = new ObjectMapper();
		 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
		 JavaPropsMapper propsMapper = new JavaPropsMapper();
		 Properties props = propsMapper.writeValueAsProperties(propertiesData);
		 Set<String> propertyNames = props.stringPropertyNames();
		 // A relative output folder resolves against the process working directory.
		 File file = new File(outputDir+fileName+".properties");
		 // Constructing PropertiesConfiguration from a file loads that file if it already exists.
		 // Keys left over from an earlier write under the same name stay in the saved output; only
		 // the keys set below are replaced. The other generate*PropertiesFile methods behave the
		 // same way.
		 PropertiesConfiguration config = new PropertiesConfiguration(file);
		 for (String key : propertyNames) {
		        System.out.println(key +" : " +props.getProperty(key));
		        config.setProperty(key, props.getProperty(key));
		    }
		 // The FileOutputStream truncates the file only after PropertiesConfiguration has read it.
		 // Earlier keys therefore still reach the output through the config object.
		 try (OutputStream out =  new FileOutputStream( file )) {
			 config.save(out);
		 }
		 return file;
	}
	
	
	/**
	 * Same merge-into-file flow as the zookeeper generator. Keys lose every "schemaRegistry"
	 * occurrence and are then dotted and lower-cased.
	 */
	public File generateSchemaRegistryPropertiesFile(Object obj,  String fileName) throws JSONException, IOException, ConfigurationException{
		  
	    ObjectMapper mapper = new ObjectMapper();
	    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
	    Iterator<String> keys = modelJson.keys();
	    JSONObject propertiesJson = new JSONObject();
		 while (keys.hasNext()) {
		        String key = keys.next();
		        if( isCommonFieldAvailable(key)) {
			        if(!(modelJson.get(key).equals(null)) && !contains(key, "log") && !contains(key, "opts")) {
					      // For example, "schemaRegistryKafkastoreBootstrapServers" becomes
					      // "kafkastore.bootstrap.servers".
					      propertiesJson.put(replace(key, "schemaRegistry", null).replaceAll("([A-Z])", ".$1").toLowerCase(),  modelJson.get(key));
				    }
		        }
		   }
		 
		 ObjectMapper jsonReader = new ObjectMapper();
		 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
		 JavaPropsMapper propsMapper = new JavaPropsMapper();
		 Properties props = propsMapper.writeValueAsProperties(propertiesData);
		 Set<String> propertyNames = props.stringPropertyNames();
		 File file = new File(outputDir+fileName+".properties");
		 PropertiesConfiguration config = new PropertiesConfiguration(file);
		 for (String key : propertyNames) {
		        System.out.println(key +" : " +props.getProperty(key));
		        config.setProperty(key, props.getProperty(key));
		    }
		 System.out.println(config.getProperty("listeners"));
		 try (OutputStream out =  new FileOutputStream( file )) {
			 config.save(out);
		 }
		 return file;
	}
	
	/**
	 * Same merge-into-file flow. Keys lose the "kafkaRest" prefix, and keys containing "log" or
	 * "opts" are skipped.
	 */
	public File generateRestProxyPropertiesFile(Object obj,  String fileName) throws JSONException, IOException, ConfigurationException{
		  
	    ObjectMapper mapper = new ObjectMapper();
	    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
	    Iterator<String> keys = modelJson.keys();
	    JSONObject propertiesJson = new JSONObject();
		 while (keys.hasNext()) {
		        String key = keys.next();
		        if( isCommonFieldAvailable(key)) {
			        if(!(modelJson.get(key).equals(null)) && !contains(key, "log") && !contains(key, "opts")) {
					     // For example, "kafkaRestBootstrapServers" becomes "bootstrap.servers".
					     propertiesJson.put(replace(key, "kafkaRest", null).replaceAll("([A-Z])", ".$1").toLowerCase(),  modelJson.get(key));
				    }
		        }
		   }
		 
		 ObjectMapper jsonReader = new ObjectMapper();
		 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
		 JavaPropsMapper propsMapper = new JavaPropsMapper();
		 Properties props = propsMapper.writeValueAsProperties(propertiesData);
		 Set<String> propertyNames = props.stringPropertyNames();
		 File file = new File(outputDir+fileName+".properties");
		 PropertiesConfiguration config = new PropertiesConfiguration(file);
		 for (String key : propertyNames) {
		        System.out.println(key +" : " +props.getProperty(key));
		        config.setProperty(key, props.getProperty(key));
		    }
		 try (OutputStream out =  new FileOutputStream( file )) {
			 config.save(out);
		 }
		 return file;
	}
	
	/**
	 * Same merge-into-file flow. For example, "ksqlListeners" becomes "listeners".
	 */
	public File generateKsqlPropertiesFile(Object obj,  String fileName) throws JSONException, IOException, ConfigurationException{
		  
	    ObjectMapper mapper = new ObjectMapper();
	    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
	    Iterator<String> keys = modelJson.keys();
	    JSONObject propertiesJson = new JSONObject();
		 while (keys.hasNext()) {
		        String key = keys.next();
		        if( isCommonFieldAvailable(key)) {
			        // Unlike the other types, ksql keys containing "log" are kept; only "opts"
			        // keys are skipped.
			        if(!(modelJson.get(key).equals(null)) && !contains(key, "opts")) {
					     propertiesJson.put(replace(key, "ksql", null).replaceAll("([A-Z])", ".$1").toLowerCase(),  modelJson.get(key));
				    }
		        }
		   }
		 
		 ObjectMapper jsonReader = new ObjectMapper();
		 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
		 JavaPropsMapper propsMapper = new JavaPropsMapper();
		 Properties props = propsMapper.writeValueAsProperties(propertiesData);
		 Set<String> propertyNames = props.stringPropertyNames();
		 File file = new File(outputDir+fileName+".properties");
		 PropertiesConfiguration config = new PropertiesConfiguration(file);
		 for (String key : propertyNames) {
		        System.out.println(key +" : " +props.getProperty(key));
		        config.setProperty(key, props.getProperty(key));
		    }
		 try (OutputStream out =  new FileOutputStream( file )) {
			 config.save(out);
		 }
		 return file;
	}
	
	
	/**
	 * Same merge-into-file flow. replace is case-sensitive, so in "connectZookeeperConnect" only
	 * the leading "connect" goes, which gives "zookeeperConnect" and then "zookeeper.connect".
	 */
	public File generateConnetPropertiesFile(Object obj,  String fileName) throws JSONException, IOException, ConfigurationException{
		  
	    ObjectMapper mapper = new ObjectMapper();
	    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
	    Iterator<String> keys = modelJson.keys();
	    JSONObject propertiesJson = new JSONObject();
		 while (keys.hasNext()) {
		        String key = keys.next();
		        if( isCommonFieldAvailable(key)) {
			        // Connect skips keys containing "classpath" instead of "opts".
			        if(!(modelJson.get(key).equals(null)) && !contains(key, "log") && !contains(key, "classpath")) {
					     propertiesJson.put(replace(key, "connect", null).replaceAll("([A-Z])", ".$1").toLowerCase(),  modelJson.get(key));
				    }
		        }
		   }
		 
		 ObjectMapper jsonReader = new ObjectMapper();
		 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
		 JavaPropsMapper propsMapper = new JavaPropsMapper();
		 Properties props = propsMapper.writeValueAsProperties(propertiesData);
		 Set<String> propertyNames =  props.stringPropertyNames();
		 File file = new File(outputDir+fileName+".properties");
		 PropertiesConfiguration config = new PropertiesConfiguration(file);
		 for (String key : propertyNames) {
		        System.out.println(key +" : " +props.getProperty(key));
		        config.setProperty(key, props.getProperty(key));
		    }
		 try (OutputStream out =  new FileOutputStream( file )) {
			 config.save(out);
		 }
		 return file;
	}
	
	/**
	 * Same merge-into-file flow, with one mapping for ordinary keys and a separate one for keys
	 * containing "bootstrap".
	 */
	public File generateControlCenterPropertiesFile(Object obj,  String fileName) throws JSONException, IOException, ConfigurationException{
		  
	    ObjectMapper mapper = new ObjectMapper();
	    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
	    Iterator<String> keys = modelJson.keys();
	    JSONObject propertiesJson = new JSONObject();
		 while (keys.hasNext()) {
		        String key = keys.next();
		        if( isCommonFieldAvailable(key)) {
			        if(!(modelJson.get(key).equals(null)) && !contains(key, "log") && !contains(key, "opts") && !contains(key, "bootstrap")) {
					     // Control-center keys map "controlCenter" to "confluent". For example,
					     // "controlCenterReplication" becomes "confluent.replication". Keys
					     // containing "log" or "opts" are skipped.
					     propertiesJson.put(replace(key, "controlCenter", "confluent").replaceAll("([A-Z])", ".$1").toLowerCase(),  modelJson.get(key));
				    }  else if(contains(key, "bootstrap")) {
					     // Bootstrap keys lose the prefix entirely. For example,
					     // "controlCenterBootstrapServers" becomes "bootstrap.servers".
					     propertiesJson.put(replace(key, "controlCenter", null).replaceAll("([A-Z])", ".$1").toLowerCase(),  modelJson.get(key));
				    }
		        }
		   }
		 
		 ObjectMapper jsonReader = new ObjectMapper();
		 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
		 JavaPropsMapper propsMapper = new JavaPropsMapper();
		 Properties props = propsMapper.writeValueAsProperties(propertiesData);
		 Set<String> propertyNames = props.stringPropertyNames();
		 File file = new File(outputDir+fileName+".properties");
		 PropertiesConfiguration config = new PropertiesConfiguration(file);
		 for (String key : propertyNames) {
		        System.out.println(key +" : " +props.getProperty(key));
		        config.setProperty(key, props.getProperty(key));
		    }
		 try (OutputStream out =  new FileOutputStream( file )) {
			 config.save(out);
		 }
		 return file;
	}
	
	/**
	 * Same merge-into-file flow, with every lower-case "kafka" removed from each key.
	 */
	public File generateBrokerPropertiesFile(Object obj,  String fileName) throws JSONException, IOException, ConfigurationException{
		  
	    ObjectMapper mapper = new ObjectMapper();
	    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
	    Iterator<String> keys = modelJson.keys();
	    JSONObject propertiesJson = new JSONObject();
		 while (keys.hasNext()) {
		        String key = keys.next();
		        if( isCommonFieldAvailable(key)) {
			        if(!(modelJson.get(key).equals(null)) && !contains(key, "log") && !contains(key, "opts")) {
					     // For example, "kafkaZookeeperConnect" becomes "zookeeperConnect" and
					     // then "zookeeper.connect". Keys containing "log" or "opts" anywhere,
					     // such as "kafkaLogDirs", are left out.
					     propertiesJson.put(replace(key, "kafka", null).replaceAll("([A-Z])", ".$1").toLowerCase(),  modelJson.get(key));
				    }
		        }
		   }
		 
		 ObjectMapper jsonReader = new ObjectMapper();
		 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
		 JavaPropsMapper propsMapper = new JavaPropsMapper();
		 Properties props = propsMapper.writeValueAsProperties(propertiesData);
		 Set<String> propertyNames = props.stringPropertyNames();
		 File file = new File(outputDir+fileName+".properties");
		 PropertiesConfiguration config = new PropertiesConfiguration(file);
		 for (String key : propertyNames) {
		        System.out.println(key +" : " +props.getProperty(key));
		        config.setProperty(key, props.getProperty(key));
		    }
		 try (OutputStream out =  new FileOutputStream( file )) {
			 config.save(out);
		 }
		 return file;
	}
	
	/**
	 * Same type dispatch as generatePropertiesFile, but the properties come back as text and
	 * nothing is written to disk. An unknown type returns null.
	 */
	public String generatePropertiesFileData(Object object) throws JSONException, IOException, ConfigurationException {
		String props =null;
		if(object.getClass().isInstance(new Zookeeper()) ) {
			Zookeeper zookeeper = (Zookeeper) object;
			props = getZookeeperPropertis(zookeeper);
		}  else if(object.getClass().isInstance(new Broker()) ) {
			Broker broker = (Broker) object;
			props = getBrokerPropertis(broker);
		}  else if(object.getClass().isInstance(new ControlCenter()) ) {
			ControlCenter controlcenter = (ControlCenter) object;
			props = getControlCenterPropertis(controlcenter);
		}  else if(object.getClass().isInstance(new Ksql()) ) {
			Ksql ksql = (Ksql) object;
			props = getKsqlPropertis(ksql);
		}  else if(object.getClass().isInstance(new RestProxy()) ) {
			RestProxy resetProxy = (RestProxy) object;
			props = getRestProxyPropertis(resetProxy);
		}  else if(object.getClass().isInstance(new SchemaRegistry()) ) {
			SchemaRegistry schemaregistry = (SchemaRegistry) object;
			props = getSchemaRegistryPropertis(schemaregistry);
		}  else if(object.getClass().isInstance(new Connect()) ) {
			Connect connect = (Connect) object;
			props = getConnetPropertis(connect);
		}
		return props;
	}
	
	/**
	 * Uses the same key mapping and exclusions as generateBrokerPropertiesFile, so the file and
	 * the text stay consistent.
	 */
	public String getBrokerPropertis(Object obj) throws JSONException, IOException, ConfigurationException {
		// Returns the text from JavaPropsMapper. Unlike the file generators, there is no timestamp
		// comment and no merge with an earlier file.
		ObjectMapper mapper = new ObjectMapper();
	    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
	    Iterator<String> keys = modelJson.keys();
	    JSONObject propertiesJson = new JSONObject();
		 while (keys.hasNext()) {
		        String key = keys.next();
		        if( isCommonFieldAvailable(key)) {
			        if(!(modelJson.get(key).equals(null)) && !contains(key, "log") && !contains(key, "opts")) {
					     propertiesJson.put(replace(key, "kafka", null).replaceAll("([A-Z])", ".$1").toLowerCase(),  modelJson.get(key));
				    }
		        }
		   }
		 
		 ObjectMapper jsonReader = new ObjectMapper();
		 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
		 JavaPropsMapper propsMapper = new JavaPropsMapper();
		 return  propsMapper.writeValueAsString(propertiesData);
	}
	
	/**
	 * Mirrors generateZookeeperPropertiesFile, including the servers array and the camel-case
	 * prefixed keys.
	 */
	public String getZookeeperPropertis(Object obj) throws JSONException, IOException, ConfigurationException {
		 ObjectMapper mapper = new ObjectMapper();
		    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
		    Iterator<String> keys = modelJson.keys();
		    JSONObject propertiesJson = new JSONObject();
			 while (keys.hasNext()) {
			        String key = keys.next();
			        if( isCommonFieldAvailable(key)) {
				        if(!(modelJson.get(key).equals(null)) && key.contains("zookeeper")) {
				        	if(!key.contains("Servers")) {
				        		propertiesJson.put(replace(key, "zookeeper", null), modelJson.get(key));
				        	} else {
				        		String server[] = modelJson.get(key).toString().split(";");
				        		JSONArray servers = new JSONArray();
				        		for(String zserver : server) {
				        			servers.put(zserver);
				        		}
				        		propertiesJson.put(CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL,key.replace("zookeeper", "").replaceAll("([A-Z])", "$1")) , servers);
				        	}
				        } else if(!(modelJson.get(key).equals(null)) && !contains(key, "opts") && !contains(key, "log")) {
						      propertiesJson.put(key.replaceAll("([A-Z])", ".$1").toLowerCase(), modelJson.get(key));
					    }
			        }
			   }
			 
			 ObjectMapper jsonReader = new ObjectMapper();
			 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
			 JavaPropsMapper propsMapper = new JavaPropsMapper();
			 return propsMapper.writeValueAsString(propertiesData);
	}
	
	/**
	 * Returns true when a model field may go into output. Every generator and
	 * convertOriginalProperties use it. For example, "kafkaInterBrokerProtocolVersion" contains
	 * "version" and is therefore left out.
	 */
	public boolean isCommonFieldAvailable(String key) {
		// Matching is a case-insensitive substring test, not an exact name test. Any key that
		// merely contains one of these words is dropped too. For example, "kafkaBrokerId" contains
		// "id" and is excluded, and "createdBy" is already covered by "created".
		return !contains(key, "clusterId") && !contains(key, "id") && !contains(key, "version") &&
				!contains(key, "status") && !contains(key, "created") && !contains(key, "modified")  &&
						!contains(key, "createdBy") && !contains(key, "lastApprovedDate") && !contains(key, "serviceId")
						&& !contains(key, "rawProperty") && !contains(key, "comment");
	}

	/**
	 * Text form of generateSchemaRegistryPropertiesFile, using the same exclusions and key
	 * mapping.
	 */
	public String getSchemaRegistryPropertis(Object obj) throws JSONException, IOException, ConfigurationException {
		
		ObjectMapper mapper = new ObjectMapper();
	    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
	    Iterator<String> keys = modelJson.keys();
	    JSONObject propertiesJson = new JSONObject();
		 while (keys.hasNext()) {
		        String key = keys.next();
		        if( isCommonFieldAvailable(key)) {
			        if(!(modelJson.get(key).equals(null)) && !contains(key, "log") && !contains(key, "opts")) {
					     propertiesJson.put(replace(key, "schemaRegistry", null).replaceAll("([A-Z])", ".$1").toLowerCase(),  modelJson.get(key));
				    }
		        }
		   }
		 
		 ObjectMapper jsonReader = new ObjectMapper();
		 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
		 JavaPropsMapper propsMapper = new JavaPropsMapper();
		 return  propsMapper.writeValueAsString(propertiesData);
	}
	
	/**
	 * Text form of generateRestProxyPropertiesFile, using the same exclusions and key mapping.
	 */
	public String getRestProxyPropertis(Object obj) throws JSONException, IOException, ConfigurationException {
		  
	    ObjectMapper mapper = new ObjectMapper();
	    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
	    Iterator<String> keys = modelJson.keys();
	    JSONObject propertiesJson = new JSONObject();
		 while (keys.hasNext()) {
		        String key = keys.next();
		        if( isCommonFieldAvailable(key)) {
			        if(!(modelJson.get(key).equals(null)) && !contains(key, "log") && !contains(key, "opts")) {
					     propertiesJson.put(replace(key, "kafkaRest", null).replaceAll("([A-Z])", ".$1").toLowerCase(),  modelJson.get(key));
				    }
		        }
		   }
		 
		 ObjectMapper jsonReader = new ObjectMapper();
		 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
		 JavaPropsMapper propsMapper = new JavaPropsMapper();
		 return  propsMapper.writeValueAsString(propertiesData);
	}
	
	/**
	 * Text form of generateKsqlPropertiesFile. Here too, "log" keys are kept and only "opts" keys
	 * are skipped.
	 */
	public String getKsqlPropertis(Object obj) throws JSONException, IOException, ConfigurationException {
		
		ObjectMapper mapper = new ObjectMapper();
	    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
	    Iterator<String> keys = modelJson.keys();
	    JSONObject propertiesJson = new JSONObject();
		 while (keys.hasNext()) {
		        String key = keys.next();
		        if( isCommonFieldAvailable(key)) {
			        if(!(modelJson.get(key).equals(null)) && !contains(key, "opts")) {
					     propertiesJson.put(replace(key, "ksql", null).replaceAll("([A-Z])", ".$1").toLowerCase(),  modelJson.get(key));
				    }
		        }
		   }
		 
		 ObjectMapper jsonReader = new ObjectMapper();
		 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
		 JavaPropsMapper propsMapper = new JavaPropsMapper();
		 return  propsMapper.writeValueAsString(propertiesData);
	}
	
	
	/**
	 * Text form of generateConnetPropertiesFile. Keys containing "log" or "classpath" are skipped.
	 */
	public String getConnetPropertis(Object obj) throws JSONException, IOException, ConfigurationException {
		 ObjectMapper mapper = new ObjectMapper();
		    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
		    Iterator<String> keys = modelJson.keys();
		    JSONObject propertiesJson = new JSONObject();
			 while (keys.hasNext()) {
			        String key = keys.next();
			        if( isCommonFieldAvailable(key)) {
				        if(!(modelJson.get(key).equals(null)) && !contains(key, "log") && !contains(key, "classpath")) {
						     propertiesJson.put(replace(key, "connect", null).replaceAll("([A-Z])", ".$1").toLowerCase(),  modelJson.get(key));
					    }
			        }
			   }
			 
			 ObjectMapper jsonReader = new ObjectMapper();
			 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
			 JavaPropsMapper propsMapper = new JavaPropsMapper();
			 return  propsMapper.writeValueAsString(propertiesData);
	}
	
	/**
	 * Mirrors generateControlCenterPropertiesFile, including the separate bootstrap rule.
	 */
	public String getControlCenterPropertis(Object obj) throws JSONException, IOException, ConfigurationException {
		
		// The first branch needs a non-null value, but the bootstrap branch copies its key even
		// when the value is JSON null.
		ObjectMapper mapper = new ObjectMapper();
	    JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
	    Iterator<String> keys = modelJson.keys();
	    JSONObject propertiesJson = new JSONObject();
		 while (keys.hasNext()) {
		        String key = keys.next();
		        if( isCommonFieldAvailable(key)) {
			        if(!(modelJson.get(key).equals(null)) && !contains(key, "log") && !contains(key, "opts") && !contains(key, "bootstrap")) {
					     propertiesJson.put(replace(key, "controlCenter", "confluent").replaceAll("([A-Z])", ".$1").toLowerCase(),  modelJson.get(key));
				    }  else if(contains(key, "bootstrap")) {
					     propertiesJson.put(replace(key, "controlCenter", null).replaceAll("([A-Z])", ".$1").toLowerCase(),  modelJson.get(key));
				    }
		        }
		   }
		 
		 ObjectMapper jsonReader = new ObjectMapper();
		 Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
		 JavaPropsMapper propsMapper = new JavaPropsMapper();
		 return  propsMapper.writeValueAsString(propertiesData);
	}

	
	/**
	 * Matching of word is case-sensitive, unlike contains. "kafka" is removed from "kafkaRest",
	 * but "Kafka" in the middle of a key stays.
	 */
	public String replace(String key, String word, String replace) {
		if(replace == null) {
			replace = "";
		}
			// Replaces every occurrence of word, then lower-cases the first character. For
			// example, ("schemaRegistryListeners", "schemaRegistry", null) gives "listeners". A
			// key that is empty after replacement throws StringIndexOutOfBoundsException.
			return key.replace(word, replace).substring(0, 1).toLowerCase()+key.replace(word, replace).substring(1);
	
	}
	
	public String replaceAndUpparCase(String key, String word, String replace) {
		if(replace == null) {
			replace = "";
		}
			// Like replace but upper-cases the first character. For example, ("kafkaRestPort",
			// "kafkaRest", null) gives "Port".
			return key.replace(word, replace).substring(0, 1).toUpperCase()+key.replace(word, replace).substring(1);
	
	}
	
	public static String append(String key, String word) {
		// Prefixes word and upper-cases the key's first letter. For example, ("clientPort",
		// "zookeeper") gives "zookeeperClientPort". An empty key throws
		// StringIndexOutOfBoundsException.
		return word+key.substring(0, 1).toUpperCase()+key.substring(1);
	}
	
    /**
     * Only dots separate words. Hyphens and underscores stay as they are, so "log-dirs" is
     * unchanged, while "log.dirs" becomes "logDirs".
     */
    public String camelcasify(String in) {
        StringBuilder sb = new StringBuilder();
        boolean capitalizeNext = false;

        for (char c : in.toCharArray()) {
            // Dots are dropped and the following character is upper-cased. For example,
            // "client.port" becomes "clientPort" and "a..b" becomes "aB"; a trailing dot is simply
            // lost.
            if (c == '.') {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                sb.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    
    /**
     * A new Pattern is compiled on every call, so each key test in the loops above compiles its
     * pattern again.
     */
    public static boolean contains(String str, String word) {
        // Pattern.quote makes word literal, and the search is case-insensitive anywhere in str. So
        // "port" also matches keys containing "Reporter" or "Support".
        return Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE).matcher(str).find();
    }
    
    /**
     * Builds a compose environment block from a model's JSON. prepareJsonObject and parseYamlFile
     * both use it. A key that starts with a capital letter gets a leading underscore; for example,
     * "Port" becomes "_PORT".
     */
    private JSONObject convertOriginalProperties(JSONObject object) throws JSONException, JsonParseException, JsonMappingException, IOException {
 		new ObjectMapper();
 		Iterator<String> keys = object.keys();
 		JSONObject environmentJson = new JSONObject();

 		while (keys.hasNext()) {
 			String key = keys.next();
 			if (isCommonFieldAvailable(key) && !object.get(key).equals(null)) {
 				// Converts camel case to upper snake case for the compose environment block. For
 				// example, "kafkaZookeeperConnect" becomes "KAFKA_ZOOKEEPER_CONNECT". Bookkeeping
 				// fields and JSON nulls are left out.
 				environmentJson.put(key.replaceAll("([A-Z])", "_$1").toUpperCase(), object.get(key));
 			}
 		}

 		return environmentJson;
 	}

 	/**
 	 * Parses YAML text into plain Java maps and lists and prints them as indented JSON for
 	 * Jettison to read. JsonProcessingException is caught first because it is itself an
 	 * IOException; parse errors therefore become UncheckedIOException.
 	 */
 	private String convertYamlToJson(String yaml) {
 		ObjectMapper yamlReader;

 		try {
 			yamlReader = new ObjectMapper(new YAMLFactory());
 			Object yamlData = yamlReader.readValue(yaml, Object.class);

 			ObjectMapper jsonWriter = new ObjectMapper();
 			return jsonWriter.writerWithDefaultPrettyPrinter().writeValueAsString(yamlData);
 		} catch (JsonProcessingException ex) {
 			ex.printStackTrace();
 			throw new UncheckedIOException(ex);
 		} catch (IOException ex) {
 			ex.printStackTrace();
 		}
 		// Null is returned when reading fails for another I/O reason; the error is only printed.
 		return null;
 	}

}
