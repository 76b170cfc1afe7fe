/*
 * Jackson bean for the environment YAML; snake case naming ties each field to its key, and unknown
 * keys are ignored, so absent ones leave null fields.
 */
package com.quatalix.edp.workflow.runner.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import java.util.HashMap;
import java.util.Map;

/**
 * The environment YAML (snake_case keys): data groups by name and the buckets and paths tasks use; properties holds every top-level key for substitution.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class Environment {

	/**
	 * Bound from data_groups: each key is a data group name and each value a DataGroup, itself
	 * read with snake case keys; Map.get of an unlisted name returns null.
	 */
	private Map<String,DataGroup> dataGroups;
	/**
	 * dqFrameworkPath reads dq_framework_path, sqoopJarsPath reads sqoop_jars_path, and so on for
	 * the other strings.
	 */
	private String dqFrameworkPath;
	private String doneBucket;
	private String configBucket;
	private String sqoopJarsPath;
	private String certsPath;
	/**
	 * Jackson binds it from a key named properties; it fits the envProps parameter of
	 * Util.replaceParams, which is applied after the config properties and so fills only
	 * placeholders they left.
	 */
	private HashMap<String,String> properties;

	public Map<String,DataGroup> getDataGroups() {
		return dataGroups;
	}

	public void setDataGroups(Map<String,DataGroup> dataGroups) {
		this.dataGroups = dataGroups;
	}

	public String getDqFrameworkPath() {
		return dqFrameworkPath;
	}

	public void setDqFrameworkPath(String dqFrameworkPath) {
		this.dqFrameworkPath = dqFrameworkPath;
	}

	public String getDoneBucket() {
		return doneBucket;
	}

	public void setDoneBucket(String doneBucket) {
		this.doneBucket = doneBucket;
	}

	public String getConfigBucket() {
		return configBucket;
	}

	public void setConfigBucket(String configBucket) {
		this.configBucket = configBucket;
	}

	public String getSqoopJarsPath() {
		return sqoopJarsPath;
	}

	public void setSqoopJarsPath(String sqoopJarsPath) {
		this.sqoopJarsPath = sqoopJarsPath;
	}

	public String getCertsPath() {
		return certsPath;
	}

	public void setCertsPath(String certsPath) {
		this.certsPath = certsPath;
	}

	public HashMap<String,String> getProperties() {
		return properties;
	}

	public void setProperties(HashMap<String,String> properties) {
		this.properties = properties;
	}

}
