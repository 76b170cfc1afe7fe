package com.quatalix.edp.workflow.runner.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter substitution for task properties and queries.
 */
public class Util {

	/**
	 * Replaces each ${key} in value by the workflow config property of that name, or else by the
	 * environment property; placeholders with neither stay as they are. A null value stays null.
	 */
	public static String replaceParams(String value, HashMap<String, String> configProps, HashMap<String, String> envProps) {
		return replace(replace(value, configProps), envProps);
	}

	private static String replace(String value, Map<String, String> props) {
		if (value == null || props == null) {
			return value;
		}
		for (Map.Entry<String, String> entry : props.entrySet()) {
			if (entry.getValue() != null) {
				value = value.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
			}
		}
		return value;
	}
}
