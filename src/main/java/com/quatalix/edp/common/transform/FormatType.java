package com.quatalix.edp.common.transform;

/**
 * The record format of a data store's content: delimited lines or one JSON object per line.
 */
public enum FormatType {
	CSV, JSON;

	/** A store with a delimiter holds CSV, one without holds JSON. */
	public static FormatType getTypeByDelimiter(String delimiter) {
		if (delimiter != null && !delimiter.trim().isEmpty()) {
			return CSV;
		}
		return JSON;
	}
}
