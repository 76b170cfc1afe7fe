/*
 * Registers schemas and fetches them by id over the Schema Registry REST API. Both directions are
 * cached, so each subject/schema pair and each id costs one successful HTTP call.
 */
package io.confluent.kafka.serializers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.avro.Schema;
import org.apache.kafka.common.errors.SerializationException;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the part of Confluent's schema registry client that the Avro serdes use (io.confluent is not served
 * on Maven Central): registers a schema under a subject and looks a schema up by id, over the Schema Registry REST
 * API, with the basic-auth user info the serde configs carry.
 */
class SchemaRegistryRest {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final String baseUrl;
	private final String userInfo;
	private final Map<String, Integer> ids = new ConcurrentHashMap<>();
	private final Map<Integer, Schema> schemas = new ConcurrentHashMap<>();

	SchemaRegistryRest(Map<String, ?> configs) {
		Object url = configs.get("schema.registry.url");
		if (url == null) {
			throw new IllegalArgumentException("schema.registry.url is not set");
		}
		// Only the first URL of a comma-separated list is used, with no failover. This differs
		// from Confluent's client, which moves on to the other URLs.
		String first = url.toString().split(",")[0].trim();
		this.baseUrl = first.endsWith("/") ? first.substring(0, first.length() - 1) : first;
		Object source = configs.get("basic.auth.credentials.source");
		Object info = configs.get("schema.registry.basic.auth.user.info");
		this.userInfo = (source == null || "USER_INFO".equals(source.toString())) && info != null ? info.toString() : null;
	}

	int register(String subject, Schema schema) {
		String key = subject + "\n" + schema.toString();
		return ids.computeIfAbsent(key, k -> {
			try {
				String body = MAPPER.writeValueAsString(java.util.Collections.singletonMap("schema", schema.toString()));
				JsonNode reply = call("POST",
						"/subjects/" + URLEncoder.encode(subject, "UTF-8") + "/versions", body);
				int id = reply.get("id").asInt();
				schemas.put(id, schema);
				return id;
			} catch (IOException e) {
				throw new SerializationException("Error registering Avro schema under " + subject, e);
			}
		});
	}

	Schema byId(int id) {
		return schemas.computeIfAbsent(id, k -> {
			try {
				JsonNode reply = call("GET", "/schemas/ids/" + id, null);
				return new Schema.Parser().parse(reply.get("schema").asText());
			} catch (IOException e) {
				throw new SerializationException("Error retrieving Avro schema for id " + id, e);
			}
		});
	}

	private JsonNode call(String method, String path, String body) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		con.setRequestMethod(method);
		con.setConnectTimeout(10000);
		con.setReadTimeout(30000);
		con.setRequestProperty("Accept", "application/vnd.schemaregistry.v1+json, application/json");
		if (userInfo != null) {
			con.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString(userInfo.getBytes(StandardCharsets.UTF_8)));
		}
		if (body != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/vnd.schemaregistry.v1+json");
			try (OutputStream out = con.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = con.getResponseCode();
		InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			try (InputStream i = in) {
				i.transferTo(buf);
			}
		}
		String text = buf.toString(StandardCharsets.UTF_8);
		if (code >= 400) {
			throw new IOException("Schema Registry " + method + " " + path + " answered " + code + ": " + text);
		}
		return MAPPER.readTree(text);
	}
}
