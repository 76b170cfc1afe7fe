package com.quatalix.edp.common.util;

public final class StringUtils {

	private StringUtils() {
	}

	/** True for null and for the empty string. */
	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/** True for null, the empty string, and a string of blanks. */
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}
}
