package com.quatalix.edp.kafka.config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Opens the streaming /query connection of the KSQL server Config points at, and maps its JSON lines.
 */
public class KsqlClient {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static HttpURLConnection createConnection() throws IOException {
		return (HttpURLConnection) new URL(Config.ksqlUrl + "/query").openConnection();
	}

	public static String mapToJson(Object obj) throws IOException {
		return MAPPER.writeValueAsString(obj);
	}

	public static <T> T mapFromJson(String json, Class<T> clazz) throws IOException {
		return MAPPER.readValue(json, clazz);
	}
}
