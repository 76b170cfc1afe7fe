/*
 * Jackson bean for one entry of a workflow config's tasks list; unknown keys are ignored, and
 * absent ones leave their field null.
 */
package com.quatalix.edp.workflow.runner.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.HashMap;
import java.util.List;

/**
 * One task of a workflow config: its type, parents and properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigTask {

	private String name;
	/**
	 * Bound by TaskType constant name; with Jackson's default settings a value matching no
	 * constant fails the whole read, since ignoreUnknown covers only unknown keys.
	 */
	private TaskType type;
	/**
	 * Null, not empty, when the YAML gives no parents for the task.
	 */
	private List<String> parents;
	private String workflowName;
	private String description;
	private String propertiesFile;
	private String taskConfigFile;
	/**
	 * Per-task settings read by the handlers, such as the "workflow" key of ProcessTrigger; null
	 * when the YAML gives none.
	 */
	private HashMap<String,String> properties;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TaskType getType() {
		return type;
	}

	public void setType(TaskType type) {
		this.type = type;
	}

	public List<String> getParents() {
		return parents;
	}

	public void setParents(List<String> parents) {
		this.parents = parents;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public HashMap<String,String> getProperties() {
		return properties;
	}

	public void setProperties(HashMap<String,String> properties) {
		this.properties = properties;
	}

}
