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
import java.io.InputStream;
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

public class testCode {

	public static void main(String[] args) throws Exception {
		Connect connect = new Connect();
		File file = new File("src/main/resources/jplbr2.yml");
		String name = "jplbr2.yml";
		try (InputStream input = new FileInputStream(file)) {
			MultipartFile yamlFile = new MockMultipartFile(name, input);
			parseYamlFile(yamlFile);
		}
	}
	
	/**
	 * Each service is mapped to DockerProperties from its keys other than environment. All
	 * services are then written back as one YAML file. Every service must have an "environment"
	 * key, or get throws JSONException.
	 */
	public static void parseYamlFile(MultipartFile multipartFile) throws IOException, JSONException {
	       
		String content = "";
	  
		// Read data into string format.
		content = new String(multipartFile.getBytes());
		// The bytes are decoded with the platform default charset. convertYamlToJson returns null
		// for unreadable YAML, which is reported as an IOException.
		String json = convertYamlToJson(content);
		if (json == null) {
			throw new IOException("Could not parse YAML file " + multipartFile.getOriginalFilename());
		}
		JSONObject jsonObject = new JSONObject(json);
		String version = jsonObject.getString("version");
		JSONObject services = (JSONObject) jsonObject.get("services");

		Random rand = new Random();
		ObjectMapper mapper = new ObjectMapper();
		JSONObject serviceJson = new JSONObject();
		Map<String, Object> dockerServices = new HashMap<String, Object>();
		Iterator<String> serviceNames = services.keys();

		DockerProperties baseComponent = null;
		// Gets each service (child) in yml file (ex : myProducer,myConsumers)
		while (serviceNames.hasNext()) {

			String serviceName = serviceNames.next();
			serviceJson = new JSONObject(services.get(serviceName).toString().trim());

			// Gets the keys of the service (ex : image, restart, volumes,..)
			Iterator<String> keys = serviceJson.keys();

			JSONObject yamlProperties = new JSONObject();
			JSONObject properties = new JSONObject();
			// Each object in yml file(ex : Images,Restart,volumes,..)
			while (keys.hasNext()) {
				String key = keys.next();
				String env = "environment";
				if (!key.equals(env)) {
					// snake_case keys become camelCase for Jackson, e.g. container_name becomes
					// containerName.
					yamlProperties.put(CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, key),
							serviceJson.get(key));
				}
			}
			
			
			baseComponent = mapper.readValue(yamlProperties.toString(), DockerProperties.class);
			baseComponent.setKey(serviceName);
			System.out.println(baseComponent.toString());

			// type with environment
			JSONObject environmentJson = new JSONObject(serviceJson.get("environment").toString().trim());
			// Each environment variable of the service
			Iterator<String> enviromentKeys = environmentJson.keys();
			while (enviromentKeys.hasNext()) {

				String key = enviromentKeys.next();
				// Guava lower-cases each word, so KAFKA_BROKER_ID becomes kafkaBrokerId.
				// convertOriginalProperties turns it back.
				properties.put(CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, key),
						environmentJson.get(key));
			}

			// Put the environment back with its original key format
			yamlProperties.put("environment", convertOriginalProperties(properties));

			// Store the service as a generic object
			dockerServices.put(serviceName, mapper.readValue(yamlProperties.toString(), Object.class));

			/**
			 * Generate properties File
			 */
			Object model = getInstanceOfPojo(properties);
			// No properties file is written when no component type accepted the properties.
			if (model != null) {
				checkPojoInstance(model);
			}
			// Map it back to array
			JSONArray array = new JSONArray();
			array.put(properties);

			// Wrap the array in a configuration object
			JSONObject configurationJson = new JSONObject();
			configurationJson.put("zookeeper", array);

		}
		Object yamlData = mapper.readValue(jsonObject.toString(), Object.class);
		generateDockerYamlFile(dockerServices, version, "YamlToYaml111");
	
	}

	
	

	/**
	 * isInstance on a fresh object holds when the argument's class is that type or one of its
	 * supertypes. File names get a random suffix from 0 to 9, so files of the same type can
	 * overwrite each other. Always returns null.
	 */
	public static String checkPojoInstance(Object object) throws JSONException, IOException {
		Random rand = new Random();
		if (object.getClass().isInstance(new Zookeeper())) {
			Zookeeper zookeeper = (Zookeeper) object;
			generatePropertiesFile(zookeeper, "zookeeper" + rand.nextInt(10));

		} else if (object.getClass().isInstance(new Broker())) {
			Broker broker = (Broker) object;
			generatePropertiesFile(broker, "broker" + rand.nextInt(10));

		} else if (object.getClass().isInstance(new ControlCenter())) {
			ControlCenter controlcenter = (ControlCenter) object;
			generatePropertiesFile(controlcenter, "controlcenter" + rand.nextInt(10));

		} else if (object.getClass().isInstance(new Ksql())) {
			Ksql ksql = (Ksql) object;
			generatePropertiesFile(ksql, "ksql" + rand.nextInt(10));

		} else if (object.getClass().isInstance(new RestProxy())) {
			RestProxy resetProxy = (RestProxy) object;
			generatePropertiesFile(resetProxy, "resetProxy" + rand.nextInt(10));

		} else if (object.getClass().isInstance(new SchemaRegistry())) {
			SchemaRegistry schemaregistry = (SchemaRegistry) object;
			generatePropertiesFile(schemaregistry, "schemaregistry" + rand.nextInt(10));

		} else if (object.getClass().isInstance(new Connect())) {
			Connect connect = (Connect) object;
			generatePropertiesFile(connect, "connect" + rand.nextInt(10));
		}
		return null;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <Any> Any getInstanceOfPojo(JSONObject object) throws JsonParseException, JsonMappingException, IOException {

		ObjectMapper mapper = new ObjectMapper();
		Object[] pojo = { new Zookeeper(), new Broker(), new ControlCenter(), new Ksql(), new RestProxy(),
				new SchemaRegistry(), new Connect() };
		Any instance = null;
		// Returns the first component type the properties can be mapped to
		for (Any a : (Any[]) pojo) {

			try {

				instance = mapper.readValue(object.toString(), (Class<? extends Any>) a.getClass());
				instance.getClass();
				break;

			} catch (Exception e) {
			}

		}
		return instance;

	}

	/**
	 * Generate the yml file for INDIVIDUAL Components Zookeeper. Broker,
	 * ControlCenter,Ksql,ConnectMicroService,RestProxy,SchemaRegis his will be
	 * based on the one that are being provided( Generator yml FILES
	 */

	public static void generateYamlFile(Object obj, String version, String fileName)
			throws JSONException, IOException {

		/**
		 * Build the overall yml file
		 */

		YamlConfigurationFile yamlConfigurationFile = new YamlConfigurationFile();

		// A null version defaults to "1.0".
		if (version == null) {
			version = "1.0";
		}
		ObjectMapper mapper = new ObjectMapper();

		Map<String, Object> services = new HashMap<String, Object>();

		JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());

		// Get all the key values
		Iterator<String> keys = modelJson.keys();

		JSONObject serviceJson = new JSONObject();
		while (keys.hasNext()) {
			String key = keys.next();
			// equals(null) is true for a JSON null value, so null fields are left out.
			if (!modelJson.get(key).equals(null)) {
				serviceJson.put(key, modelJson.get(key));
			}

		}
		// Get the instance of Pojo
		Object serviceData = mapper.readValue(serviceJson.toString(), Object.class);
		services.put("connect", serviceData);

		yamlConfigurationFile.setVersion(version);
		yamlConfigurationFile.setServices(services);

		mapper = new ObjectMapper(new YAMLFactory().disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER));

		// The file holds only the filtered service map, written as YAML without a leading "---"
		// marker.
		mapper.writeValue(new File("src/main/resources/testfile/" + fileName + ".yml"), serviceData);

	}

	/**
	 * instead of the the docker service as pojo if you want to cover as Map and
	 * Collection like map , pass the params through Map<Strin,Object>
	 * 
	 * @param dockerServices
	 * @param version
	 * @param fileName
	 * @throws JSONException
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	public static void generateDockerYamlFile(Map<String, Object> dockerServices, String version, String fileName)
			throws JSONException, IOException {

		YamlConfigurationFile yamlConfigurationFile = new YamlConfigurationFile();

		if (version == null) {
			version = "1.0";
		}
		// Build the overall yml file
		ObjectMapper mapper = new ObjectMapper();

		yamlConfigurationFile.setVersion(version);
		yamlConfigurationFile.setServices(dockerServices);

		// With the document start marker disabled, the file begins directly with its content.
		mapper = new ObjectMapper(new YAMLFactory().disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER));

		mapper.writeValue(new File("src/main/resources/testfile/" + fileName + ".yml"), yamlConfigurationFile);


	}

	public static void generatePropertiesFile(Object obj, String fileName) throws JSONException, IOException {

		ObjectMapper mapper = new ObjectMapper();

		JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());

		// Get all the key values
		Iterator<String> keys = modelJson.keys();

		JSONObject propertiesJson = new JSONObject();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!modelJson.get(key).equals(null)) {

				// camelCase field names become dotted lower-case keys, e.g. zookeeperConnect
				// becomes zookeeper.connect.
				propertiesJson.put(key.replaceAll("([A-Z])", ".$1").toLowerCase(), modelJson.get(key));
			}

		}

		// Get the instance of Pojo
		ObjectMapper jsonReader = new ObjectMapper();
		Object propertiesData = jsonReader.readValue(propertiesJson.toString(), Object.class);

		// Convert the Pojo to a property object
		JavaPropsMapper propsMapper = new JavaPropsMapper();
		// Nested maps become dotted property keys.
		Properties props = propsMapper.writeValueAsProperties(propertiesData);

		// Store it under a predefined location
		try (FileOutputStream out = new FileOutputStream(new File("src/main/resources/testfile/" + fileName + ".properties"))) {
			props.store(out, "");
		}

	}

	/**
	 * Make the string format from connectProperties.bootstrap.servers to
	 * connectPropertiesBootstrapServers
	 */
	public static String camelcasify(String in) {
		StringBuilder sb = new StringBuilder();
		boolean capitalizeNext = false;

		// Each dot is dropped and the next character is upper-cased. A trailing dot is simply
		// dropped, e.g. "a.b." gives "aB".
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
	 * Make the keys upper case with words separated by underscore
	 */
	@SuppressWarnings({ "unused" })
	private static JSONObject convertOriginalProperties(JSONObject object)
			throws JSONException, JsonParseException, JsonMappingException, IOException {

		ObjectMapper om = new ObjectMapper();

		// Get all the key values
		Iterator<String> keys = object.keys();

		JSONObject environmentJson = new JSONObject();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!object.get(key).equals(null)) {

				// This reverses the camelCase step, e.g. kafkaBrokerId becomes KAFKA_BROKER_ID.
				environmentJson.put(key.replaceAll("([A-Z])", "_$1").toUpperCase(), object.get(key));
			}

		}

		return environmentJson;
	}

	/**
	 * Returns null when the YAML can't be read, and the error is only printed.
	 */
	private static String convertYamlToJson(String yaml) {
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
