package com.quatalix.edp.workflow.runner.model;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * The cluster-conf YAML: Dataproc cluster profiles by name, each a map of settings
 * (master_machine_type, worker_machine_type, num_workers, image_version, ...), under a top-level
 * "profiles" key or as top-level keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClusterConfig {

	private Map<String, Map<String, Object>> profiles = new HashMap<String, Map<String, Object>>();

	public Map<String, Map<String, Object>> getProfiles() {
		return profiles;
	}

	public void setProfiles(Map<String, Map<String, Object>> profiles) {
		if (profiles != null) {
			this.profiles.putAll(profiles);
		}
	}

	@SuppressWarnings("unchecked")
	@JsonAnySetter
	public void setProfile(String name, Object value) {
		if (value instanceof Map) {
			profiles.put(name, (Map<String, Object>) value);
		}
	}

	public Map<String, Object> getProfile(String name) {
		return name == null ? null : profiles.get(name);
	}
}
