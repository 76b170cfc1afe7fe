package com.quatalix.edp.common.util;

import java.util.Map;

/**
 * The shared instance of the JSON properties parser, with a look-up of one top-level value.
 */
public final class JsonParser {

	private static final JsonParser INSTANCE = new JsonParser();

	private final JsonParserUtils utils = new JsonParserUtils();

	private JsonParser() {
	}

	public static JsonParser getInstance() {
		return INSTANCE;
	}

	/** The value of the top-level key name in the JSON object, or null. */
	public Object getValue(String name, String json) {
		return parseIntoMap(json).get(name);
	}

	public Map<String, Object> parseIntoMap(String json) {
		return utils.parseIntoMap(json);
	}

	public String parseFromMap(Map<String, Object> map) {
		return utils.parseFromMap(map);
	}
}
