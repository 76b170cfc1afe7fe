/*
 * Plain Jackson bean for one workflow's config.yaml; unknown keys are ignored, so extra YAML
 * entries load without error, and any field whose key is absent stays null.
 */
package com.quatalix.edp.workflow.runner.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.HashMap;
import java.util.List;

/**
 * A workflow's config.yaml: its cluster, data group, tasks and the properties used in parameter substitution.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Config {

	private String name;
	private String clusterName;
	private String dataGroup;
	private String propertiesFile;
	private String taskConfigFile;
	/**
	 * Null, not empty, when the YAML has no tasks key; each entry binds to a ConfigTask.
	 */
	private List<ConfigTask> tasks;
	/**
	 * Fits the configProps parameter of Util.replaceParams, which is substituted before envProps,
	 * so when passed there a key it shares with the environment takes this value.
	 */
	private HashMap<String,String> properties;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getDataGroup() {
		return dataGroup;
	}

	public void setDataGroup(String dataGroup) {
		this.dataGroup = dataGroup;
	}

	public String getPropertiesFile() {
		return propertiesFile;
	}

	public void setPropertiesFile(String propertiesFile) {
		this.propertiesFile = propertiesFile;
	}

	public String getTaskConfigFile() {
		return taskConfigFile;
	}

	public void setTaskConfigFile(String taskConfigFile) {
		this.taskConfigFile = taskConfigFile;
	}

	public List<ConfigTask> getTasks() {
		return tasks;
	}

	/**
	 * Setters keep the caller's list or map itself, not a copy, so later changes to it show
	 * through the getters.
	 */
	public void setTasks(List<ConfigTask> tasks) {
		this.tasks = tasks;
	}

	public HashMap<String,String> getProperties() {
		return properties;
	}

	public void setProperties(HashMap<String,String> properties) {
		this.properties = properties;
	}

}
