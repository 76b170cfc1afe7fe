package com.quatalix.edp.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tags of a bucket: each tag as a property, and the values of the "tags" tag split into a list.
 */
public class BucketMetadata {

	private Map<String, String> properties = new HashMap<>();
	private List<String> tags = new ArrayList<>();

	public Map<String, String> getProperties() {
		return properties;
	}

	public List<String> getTags() {
		return tags;
	}
}
