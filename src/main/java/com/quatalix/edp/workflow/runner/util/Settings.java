package com.quatalix.edp.workflow.runner.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings for the runner's plain (non-Spring) classes: a system property of the same name, else
 * the classpath application.properties, else the given default.
 */
public class Settings {

	public static String get(String key, String defaultValue) {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		Properties properties = new Properties();
		try (InputStream in = Settings.class.getClassLoader().getResourceAsStream("application.properties")) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			return defaultValue;
		}
		return properties.getProperty(key, defaultValue);
	}
}
