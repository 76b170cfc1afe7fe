package com.quatalix.edp.workflow.runner.model;

/**
 * Outcome of one task of a workflow run, as printed in the results JSON and WorkflowResult.xlsx.
 */
public class WorkflowResult {

	private String status;
	private String workflowName;
	private String taskName;
	private String taskType;
	private String message;

	public WorkflowResult(String status, String workflowName, String taskName, String taskType, String message) {
		this.status = status;
		this.workflowName = workflowName;
		this.taskName = taskName;
		this.taskType = taskType;
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getTaskType() {
		return taskType;
	}

	public String getMessage() {
		return message;
	}
}
