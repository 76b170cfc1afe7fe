/*
 * Splits a compose-style YAML file into per-service outputs. parseYamlFile walks every entry under
 * "services". Keys other than "environment" are camel-cased and bound to DockerProperties, while
 * environment keys are camel-cased, then rebuilt in UPPER_UNDERSCORE form and collected into one
 * combined YAML file. The camel-cased environment is also tried against a fixed list of model
 * classes, and the first that binds is written as a properties file by checkPojoInstance. All
 * output goes under src/main/resources/testfile, which must exist.
 */
package com.quatalix.edp.streams.designer.app;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.javaprop.JavaPropsMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;
import com.google.common.base.CaseFormat;
import com.quatalix.edp.streams.designer.model.Broker;
import com.quatalix.edp.streams.designer.model.Connect;
import com.quatalix.edp.streams.designer.model.ControlCenter;
import com.quatalix.edp.streams.designer.model.DockerProperties;
import com.quatalix.edp.streams.designer.model.Ksql;
import com.quatalix.edp.streams.designer.model.RestProxy;
import com.quatalix.edp.streams.designer.model.SchemaRegistry;
import com.quatalix.edp.streams.designer.model.YamlConfigurationFile;
import com.quatalix.edp.streams.designer.model.Zookeeper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.multipart.MultipartFile;

public class MultiplePropertyFileGenerator1 {
	public static void main(String[] args) throws Exception {
		Connect connect = new Connect();
		// try-with-resources closes the input stream once parsing finishes or throws.
		try (FileInputStream input = new FileInputStream(new File("src/main/resources/jplbr2.yml"))) {
			parseYamlFile(new MockMultipartFile("jplbr2.yml", input));
		}
	}

	public static void parseYamlFile(MultipartFile multipartFile) throws IOException, JSONException {
		String content = "";
		content = new String(multipartFile.getBytes());
		String json = convertYamlToJson(content);
		if (json == null) {
			throw new IOException("Could not parse YAML file " + multipartFile.getOriginalFilename());
		}
		JSONObject jsonObject = new JSONObject(json);
		String version = jsonObject.getString("version");
		JSONObject services = (JSONObject) jsonObject.get("services");
		
		
		Map<String, Object> dockerServices = new HashMap<String, Object>();
		
		// Every service must have an "environment" mapping; otherwise the get below throws
		// JSONException and stops all later services.
		Iterator<String> serviceNames = services.keys();
		DockerProperties baseComponent = null  ;
		while (serviceNames.hasNext()) {
			String serviceName = serviceNames.next();
			JSONObject serviceJson = new JSONObject(services.get(serviceName).toString().trim());
			Iterator<String> keys = serviceJson.keys();
			JSONObject yamlProperties = new JSONObject();
			JSONObject properties = new JSONObject();
			while (keys.hasNext()) {
				String key = keys.next();
				String env = "environment";
				// environment is left out here so the DockerProperties binding sees only
				// container-level keys, and it is added back in converted form below.
				if(!key.equals(env)) {
				yamlProperties.put(CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, key), serviceJson.get(key));
				}
			}
			ObjectMapper mapper = new ObjectMapper();
			
			// Uses default mapper settings, so a service key that DockerProperties cannot take can
			// make this throw. The bound object is only labelled with its service name and
			// printed.
			baseComponent = mapper.readValue(yamlProperties.toString(), DockerProperties.class);
			baseComponent.setKey(serviceName);
			System.out.println(baseComponent.toString());

			// The environment must be in mapping form; a YAML list of "KEY=VALUE" strings turns
			// into a JSON array, which cannot be parsed as a JSONObject.
			JSONObject environmentJson = new JSONObject(serviceJson.get("environment").toString().trim());
			Iterator<String> enviromentKeys = environmentJson.keys();
			while (enviromentKeys.hasNext()) {
				String key2 = enviromentKeys.next();
				// Guava lower-cases each word before joining, so "KAFKA_BROKER_ID" becomes
				// "kafkaBrokerId".
				properties.put(CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, key2),environmentJson.get(key2));
			}
			// Restores the upper-case form, e.g. "kafkaBrokerId" becomes "KAFKA_BROKER_ID", and
			// drops JSON null values.
			yamlProperties.put("environment",convertOriginalProperties(properties));
			
			// Keyed by the original service name; a later service with the same name would replace
			// the earlier one.
			dockerServices.put(serviceName,mapper.readValue(yamlProperties.toString(), Object.class));
			
			
			// Null when no model class accepts these keys, in which case no properties file is
			// written for this service.
			Object model = getInstanceOfPojo(properties);
			if (model != null) {
				checkPojoInstance(model);
			}

			JSONArray array = new JSONArray();
			array.put(properties);
			JSONObject configurationJson = new JSONObject();
			configurationJson.put("zookeeper", array);
		}
		ObjectMapper mapper = new ObjectMapper();
		Object yamlData = mapper.readValue(jsonObject.toString(), Object.class);
		
		// Writes all collected services and the input's version to testfile/YamlToYaml111.yml.
		generateDockerYamlFile(dockerServices, version, "YamlToYaml111");
	}
	
	
	/**
	 * isInstance here is true when a fresh X is an instance of the object's class, i.e. the class
	 * is X or a supertype of X, so the first matching branch wins. The file suffix is a random
	 * 0–9, so two services of one type can overwrite each other's file. Always returns null.
	 */
	public static String checkPojoInstance(Object object)  throws JSONException, IOException {
		Random rand = new Random(); 
		if ( object.getClass().isInstance(new Zookeeper())) {
			Zookeeper zookeeper = (Zookeeper)object;
			generatePropertiesFile(zookeeper,"zookeeper"+rand.nextInt(10));
		}else if (object.getClass().isInstance(new Broker())) {
			Broker broker= (Broker)object;
			generatePropertiesFile(broker,"broker"+rand.nextInt(10));
		}
		else if (object.getClass().isInstance(new ControlCenter())) {
			ControlCenter controlcenter= (ControlCenter)object;
			generatePropertiesFile(controlcenter,"controlcenter"+rand.nextInt(10));
		}
		else if (object.getClass().isInstance(new Ksql())) {
			Ksql ksql= (Ksql)object;
			generatePropertiesFile(ksql,"ksql"+rand.nextInt(10));
		}
		else if (object.getClass().isInstance(new RestProxy())) {
			RestProxy resetProxy= (RestProxy)object;
			generatePropertiesFile(resetProxy,"resetProxy"+rand.nextInt(10));
		}
		else if (object.getClass().isInstance(new SchemaRegistry())) {
			SchemaRegistry schemaregistry= (SchemaRegistry)object;
			generatePropertiesFile(schemaregistry,"schemaregistry"+rand.nextInt(10));
		}
		else if (object.getClass().isInstance(new Connect())) {
			Connect connect= (Connect)object;
			generatePropertiesFile(connect,"connect"+rand.nextInt(10));
		}
		return null;
	}
	
	/**
	 * Tries each model class in array order and returns the first that binds without throwing, so
	 * the order decides which class wins when several accept the keys. Returns null if none binds;
	 * the cast to the caller's type is unchecked.
	 */
	public static <Any> Any getInstanceOfPojo(JSONObject object)  throws JsonParseException, JsonMappingException, IOException{
		ObjectMapper mapper = new ObjectMapper();

		Object[] pojo = {new Zookeeper(),new Broker(),new ControlCenter(),new Ksql(),new RestProxy(),new SchemaRegistry(),new Connect()};
		Object instance = null;
		for(Object o:pojo) {
			try {
				instance = mapper.readValue(object.toString(), o.getClass());
				instance.getClass();
				break;
				}
			catch(Exception e) {
				continue;
			}
		}
		return (Any) instance;
	}

	/**
	 * Drops null fields of obj but keeps its keys unchanged. Only that filtered map is written to
	 * testfile/<fileName>.yml, without the version wrapper.
	 */
	public static void generateYamlFile(Object obj, String version, String fileName)
			throws JSONException, IOException {
		YamlConfigurationFile yamlConfigurationFile = new YamlConfigurationFile();
		if (version == null) {
			version = "1.0";
		}
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> services = new HashMap<String, Object>();

		JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
		Iterator<String> keys = modelJson.keys();
		JSONObject serviceJson = new JSONObject();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!modelJson.get(key).equals(null)) {
				serviceJson.put(key, modelJson.get(key));
			}
		}

		Object serviceData = mapper.readValue(serviceJson.toString(), Object.class);
		services.put("connect", serviceData);

		yamlConfigurationFile.setVersion(version);
		yamlConfigurationFile.setServices(services);

		mapper = new ObjectMapper(new YAMLFactory().disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER));
		mapper.writeValue(new File("src/main/resources/testfile/" + fileName + ".yml"), serviceData);
	}
	
	/**
	 * Writes version (default "1.0") and the given services map, keyed by service name, as one
	 * YAML document without a leading "---".
	 */
	public static void generateDockerYamlFile(Map<String, Object> dockerServices, String version, String fileName)
			throws JSONException, IOException {
		YamlConfigurationFile yamlConfigurationFile = new YamlConfigurationFile();
		if (version == null) {
			version = "1.0";
		}
		ObjectMapper mapper = new ObjectMapper();
		yamlConfigurationFile.setVersion(version);
		yamlConfigurationFile.setServices(dockerServices);

		mapper = new ObjectMapper(new YAMLFactory().disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER));
		mapper.writeValue(new File("src/main/resources/testfile/" + fileName + ".yml"), yamlConfigurationFile);
	}

	/**
	 * Turns camelCase keys into dotted lower case, e.g. "zookeeperClientPort" becomes
	 * "zookeeper.client.port", skips JSON nulls, and writes testfile/<fileName>.properties;
	 * JavaPropsMapper flattens any nested values into further dotted keys.
	 */
	public static void generatePropertiesFile(Object obj, String fileName) throws JSONException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
		Iterator<String> keys = modelJson.keys();
		JSONObject propertiesJson = new JSONObject();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!modelJson.get(key).equals(null)) {
				propertiesJson.put(key.replaceAll("([A-Z])", ".$1").toLowerCase(), modelJson.get(key));
			}
		}
		ObjectMapper jsonReader = new ObjectMapper();
		Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);
		JavaPropsMapper propsMapper = new JavaPropsMapper();
		Properties props = propsMapper.writeValueAsProperties(propertiesData);
		try (FileOutputStream out = new FileOutputStream(new File("src/main/resources/testfile/" + fileName + ".properties"))) {
			props.store(out, "");
		}
	}

	/**
	 * Drops each dot and upper-cases the following character, e.g. "zookeeper.client.port" becomes
	 * "zookeeperClientPort".
	 */
	public static String camelcasify(String in) {
		StringBuilder sb = new StringBuilder();
		boolean capitalizeNext = false;
		for (char c : in.toCharArray()) {
			if (c == '.') {
				capitalizeNext = true;
				continue;
			}
			if (capitalizeNext) {
				sb.append(Character.toUpperCase(c));
				capitalizeNext = false;
				continue;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Inverse of the camel-casing applied to environment keys: an underscore goes before each
	 * capital, then the whole key is upper-cased. JSON null values are left out.
	 */
	private static JSONObject convertOriginalProperties(JSONObject object)	throws JSONException, JsonParseException , JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		Iterator<String> keys = object.keys();
		JSONObject environmentJson = new JSONObject();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!object.get(key).equals(null)) {
				environmentJson.put(key.replaceAll("([A-Z])", "_$1").toUpperCase(),object.get(key));
			}
		}
		return environmentJson;
	}

	// convert YAML to JSON
	private static String convertYamlToJson(String yaml) {
		// Returns pretty-printed JSON of the parsed YAML, or null after printing the stack trace,
		// so callers must check for null.
		try {
			ObjectMapper yamlReader = new ObjectMapper(new YAMLFactory());
			Object yamlData = yamlReader.readValue(yaml, Object.class);

			ObjectMapper jsonWriter = new ObjectMapper();
			return jsonWriter.writerWithDefaultPrettyPrinter().writeValueAsString(yamlData);
		} catch (JsonProcessingException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
