package com.quatalix.edp.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a JSON object into a map (keys in document order) and writes a map back as JSON.
 */
public class JsonParserUtils {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final TypeReference<LinkedHashMap<String, Object>> MAP_TYPE =
			new TypeReference<LinkedHashMap<String, Object>>() {
			};

	/**
	 * A null or blank text gives an empty map that the caller may fill.
	 *
	 * @throws IllegalArgumentException if the text is no JSON object
	 */
	public Map<String, Object> parseIntoMap(String json) {
		if (json == null || json.trim().isEmpty()) {
			return new LinkedHashMap<>();
		}
		try {
			return MAPPER.readValue(json, MAP_TYPE);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException("Not a JSON object: " + json, e);
		}
	}

	public String parseFromMap(Map<String, Object> map) {
		try {
			return MAPPER.writeValueAsString(map);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
