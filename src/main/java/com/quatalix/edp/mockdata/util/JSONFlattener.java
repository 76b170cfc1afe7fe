package com.quatalix.edp.mockdata.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Flattens JSON into rows of key to text value: nested objects give dotted keys, arrays of
 * objects give one row each (a top-level array), nested arrays give indexed keys.
 */
public class JSONFlattener {

	public static List<Map<String, String>> parseJson(String json) {
		List<Map<String, String>> rows = new ArrayList<>();
		String text = json.trim();
		if (text.startsWith("[")) {
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				Map<String, String> row = new LinkedHashMap<>();
				flatten(array.get(i), "", row);
				rows.add(row);
			}
		} else {
			Map<String, String> row = new LinkedHashMap<>();
			flatten(new JSONObject(text), "", row);
			rows.add(row);
		}
		return rows;
	}

	private static void flatten(Object value, String key, Map<String, String> row) {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			for (String name : object.keySet()) {
				flatten(object.get(name), key.isEmpty() ? name : key + "." + name, row);
			}
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				flatten(array.get(i), key + "[" + i + "]", row);
			}
		} else {
			row.put(key, value == JSONObject.NULL ? null : String.valueOf(value));
		}
	}
}
