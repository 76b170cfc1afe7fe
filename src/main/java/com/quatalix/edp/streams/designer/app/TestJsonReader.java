/*
 * Reads a JSON array of connector definitions from a path relative to the working directory and
 * returns the config object of the entry whose name and type both match. main prints one lookup,
 * then prints a JSONObject after putting the same key twice.
 */
package com.quatalix.edp.streams.designer.app;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;

import org.apache.commons.io.IOUtils;

public class TestJsonReader {
	 public static void main(String[] args) throws FileNotFoundException, JSONException {
	        System.out.println(getJsonElement("S3SourceConnector","source"));
	        JSONObject obj= new JSONObject();
	        // The second put replaces the first, so the printed object holds name b.
	        obj.put("name", "a");
	        obj.put("name", "b");
	        System.out.println(obj);
	    }


	public static JsonObject getJsonElement(String name, String type) throws FileNotFoundException {
		// parsing file "connectors.json"
		BufferedReader br = new BufferedReader(new FileReader("src/main/resources/connectors.json"));
		JsonParser parser = new JsonParser();
		JsonArray array;
		try {
			array = parser.parse(br).getAsJsonArray();
		} finally {
			// Closes the reader whether parsing succeeds or throws.
			IOUtils.closeQuietly(br);
		}
		// Stays an empty object when no entry matches. When several entries match, the last one
		// wins.
		JsonObject connectorConfig = new JsonObject();
		for (JsonElement jsonElement : array) {
			// get(...).toString() yields the quoted JSON text, so the quotes are stripped before
			// comparing. Each entry must have name and type, or get returns null and the loop
			// fails.
			if (jsonElement.getAsJsonObject().get("name").toString().replaceAll("\"", "").equals(name)
					&& jsonElement.getAsJsonObject().get("type").toString().replaceAll("\"", "").equals(type)) {
				connectorConfig = jsonElement.getAsJsonObject().getAsJsonObject("config");
			}
		}
		return connectorConfig;

	}
}
