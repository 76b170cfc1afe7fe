/*
 * Converts service settings between compose-style YAML and Java properties files using Jackson and
 * Jettison. parseYamlFile reads the "connect" service of a YAML file and camel-cases its keys.
 * parsePropertyFile turns dotted property keys into camelCase. Both then hand an untyped map to
 * generateYamlFile, which writes UPPER_UNDERSCORE keys, and to generatePropertiesFile, which
 * writes dotted lower-case keys, with both outputs going under src/main/resources. main runs only
 * the properties path, on ksql-server.properties.
 */
package com.quatalix.edp.streams.designer.app;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;
import com.fasterxml.jackson.dataformat.javaprop.JavaPropsMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.fasterxml.jackson.dataformat.yaml.YAMLGenerator;
import com.google.common.base.CaseFormat;
import com.quatalix.edp.streams.designer.model.Connect;
import com.quatalix.edp.streams.designer.model.Ksql;
import com.quatalix.edp.streams.designer.model.YamlConfigurationFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.multipart.MultipartFile;

public class ConvertYAMLToJSON {

	/**
	 * Paths are relative to the working directory, so this must run from the project root to find
	 * src/main/resources.
	 */
	public static void main(String[] args) throws Exception {
		Connect connect = new Connect();
		MultipartFile yamlFile = new MockMultipartFile("connect-cce.yml",
				new FileInputStream(new File("/home/demo/connect-cce.yml")));
		MultipartFile propesFile = new MockMultipartFile("connect.properties",
				new FileInputStream(new File("/home/demo/connect.properties")));
		Ksql ksl = new Ksql();
		MultipartFile propetiesFile1 = new MockMultipartFile("ksql-server.properties",
				new FileInputStream(new File("src/main/resources/ksql-server.properties")));
		parsePropertyFile(ksl, propetiesFile1);
	}

	public static void parseYamlFile(Object obj,MultipartFile multipartFile) throws IOException, JSONException {
		String content = "";
		// Decodes with the platform default charset.
		content = new String(multipartFile.getBytes());
		String json = convertYamlToJson(content);
		// convertYamlToJson returns null instead of throwing, so a parse failure becomes an
		// IOException that names the file.
		if (json == null) {
			throw new IOException("Could not parse YAML file " + multipartFile.getOriginalFilename());
		}
		JSONObject jsonObject = new JSONObject(json);
		// Throws JSONException if "version" is missing, and the cast below needs "services" to be
		// a mapping with a "connect" entry.
		String version = jsonObject.getString("version");
		JSONObject services = (JSONObject) jsonObject.get("services");
		JSONObject connectJsonObject = new JSONObject(services.get("connect").toString().trim());
		Iterator<String> keys = connectJsonObject.keys();
		JSONObject yamlProperties = new JSONObject();
		while (keys.hasNext()) {
			String key = keys.next();
			// Converts snake_case to camelCase and keeps each value, e.g. "rest_port" becomes
			// "restPort".
			yamlProperties.put(CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, key), connectJsonObject.get(key));
		}
		ObjectMapper mapper = new ObjectMapper();
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		mapper.setVisibilityChecker(
				VisibilityChecker.Std.defaultInstance().withFieldVisibility(JsonAutoDetect.Visibility.ANY));
		// Reading into Object.class yields a Map of the camelCase keys, which replaces the obj
		// argument; the incoming obj value is never read.
		obj = mapper.readValue(yamlProperties.toString(), Object.class);
		// Writes YamlToYaml.yml and ymalToPropertiesFile.properties, overwriting any earlier run's
		// output.
		generateYamlFile(obj, version,"YamlToYaml");
		generatePropertiesFile(obj,"ymalToPropertiesFile");
	}
 
	/**
	 * Every exception is printed and swallowed, so callers cannot tell whether the output files
	 * were written.
	 */
	public static void parsePropertyFile(Object obj,MultipartFile multipartFile) {
		System.out.println("In readPropertyFile method");
		Properties prop = new Properties();
		HashMap<String, String>  propvals = new HashMap<String, String> ();
		InputStream inputStream;
		try {
			inputStream = new BufferedInputStream(multipartFile.getInputStream());
			try {
				// Properties.load on a byte stream decodes as ISO-8859-1; the finally block closes
				// the stream even when loading fails.
				prop.load(inputStream);
			} finally {
				inputStream.close();
			}
			System.out.println("Property File Loaded Succesfully");

			Set<String> propertyNames = prop.stringPropertyNames();
			for (String Property : propertyNames) {
			    System.out.println(Property+ ":" +prop.getProperty(Property));
			    // Keys with empty values are dropped, so they appear in neither output file.
			    if(!prop.getProperty(Property).isEmpty()) {
			    	// Dotted keys become camelCase here, e.g. "ksql.service.id" becomes
			    	// "ksqlServiceId", which the generators later split back at capitals.
			    	propvals.put(camelcasify(Property),prop.getProperty(Property));
			    }
			}
			
			JSONObject camelCaseProperties = new JSONObject(propvals);
			
			ObjectMapper mapper = new ObjectMapper();
			obj = mapper.readValue(camelCaseProperties.toString(), Object.class);
			
			generatePropertiesFile(obj,"propertesToPropeties");
			// Passing null makes generateYamlFile fall back to version "1.0".
			generateYamlFile(obj,null,"propertiesToYaml");
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps obj's non-null fields under services.connect with the given version (default "1.0")
	 * and writes src/main/resources/<fileName>.yml without a leading "---" marker.
	 */
	public static void generateYamlFile(Object obj,String version,String fileName)
			throws JSONException, IOException {
		YamlConfigurationFile yamlConfigurationFile = new YamlConfigurationFile();
		if(version == null) {
			version = "1.0";
		}
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> services = new HashMap<String, Object>();

		JSONObject modelJson = new JSONObject(mapper.writeValueAsString(obj).toString().trim());
		Iterator<String> keys = modelJson.keys();
		JSONObject serviceJson = new JSONObject();
		while (keys.hasNext()) {
			String key = keys.next();
			// Jettison's JSONObject.NULL equals null, so this skips JSON nulls and leaves them out
			// of the output.
			if (!modelJson.get(key).equals(null)) {
				// Puts an underscore before each capital, then upper-cases, e.g. "ksqlServiceId"
				// becomes "ksql_Service_Id" and then "KSQL_SERVICE_ID"; a key that starts with a
				// capital gets a leading underscore.
				serviceJson.put(key.replaceAll("([A-Z])", "_$1").toUpperCase(), modelJson.get(key));
			}
		}

		Object serviceData = mapper.readValue(serviceJson.toString(), Object.class);
		services.put("connect", serviceData);

		yamlConfigurationFile.setVersion(version);
		yamlConfigurationFile.setServices(services);

		mapper = new ObjectMapper(new YAMLFactory().disable(YAMLGenerator.Feature.WRITE_DOC_START_MARKER));
		mapper.writeValue(new File("src/main/resources/" + fileName+".yml"), yamlConfigurationFile);
	}

	/**
	 * Same key filtering as generateYamlFile, but each camelCase key becomes dotted lower case,
	 * e.g. "ksqlServiceId" becomes "ksql.service.id".
	 */
	public static void generatePropertiesFile(Object obj,String fileName)
			throws JSONException, IOException {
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
		// JavaPropsMapper flattens any nested maps or arrays in the values into further dotted
		// keys.
		Properties props = propsMapper.writeValueAsProperties(propertiesData);
		try (FileOutputStream out = new FileOutputStream(new File("src/main/resources/"+fileName+".properties"))) {
			// store writes a header comment before the entries; the target directory must already
			// exist.
			props.store(out, "");
		}
	}
	
	/**
	 * Drops each dot and upper-cases the next character, e.g. "a.b.c" becomes "aBC". A trailing
	 * dot is simply dropped, and repeated dots act like one.
	 */
	public static String camelcasify(String in) {
	    StringBuilder sb = new StringBuilder();
	    boolean capitalizeNext = false;
	    for (char c : in.toCharArray()) {
	        if( c == '.' ){
	            capitalizeNext = true; 
	            continue;
	        }
	        if( capitalizeNext ){
	            sb.append(Character.toUpperCase(c));
	            capitalizeNext = false;
	            continue;
	        }
	        sb.append(c);
	    }
	    return sb.toString();
	}
	// convert YAML to JSON
	private static String convertYamlToJson(String yaml) {
		// Parses YAML into generic maps and lists and writes them back as pretty-printed JSON. On
		// any failure it prints the stack trace and returns null.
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
