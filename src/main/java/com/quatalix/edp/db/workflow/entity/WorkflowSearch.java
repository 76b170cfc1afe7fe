/*
 * Plain form object, not an entity, so it is never persisted. It carries optional search criteria
 * that the search code reads through its getters.
 */
package com.quatalix.edp.db.workflow.entity;


/**
 * Search form of WorkFlowCommonService.search; numStages and parallel of 0 add no condition.
 */
public class WorkflowSearch {

	/**
	 * String criteria start out null; this class does not decide whether a null or empty value
	 * skips a condition.
	 */
	private String name;
	private String market;
	private String source;
	private String severity;
	private String stage;
	private String clusterProfile;
	/**
	 * Named sourceSchema and sourceTable here, while Workflow uses srcSchema and srcTable, so the
	 * search code maps them by hand rather than by matching names.
	 */
	private String sourceSchema;
	private String targetSchema;
	private String sourceTable;
	private String targetTable;
	/**
	 * Starts at 0 rather than null, so a form that never sets it falls into the no-condition case;
	 * calling the setter with null skips that default.
	 */
	private Integer numStages = 0;
	/**
	 * Same 0 default as numStages, for the same reason.
	 */
	private Integer parallel = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getClusterProfile() {
		return clusterProfile;
	}

	public void setClusterProfile(String clusterProfile) {
		this.clusterProfile = clusterProfile;
	}

	public String getSourceSchema() {
		return sourceSchema;
	}

	public void setSourceSchema(String sourceSchema) {
		this.sourceSchema = sourceSchema;
	}

	public String getTargetSchema() {
		return targetSchema;
	}

	public void setTargetSchema(String targetSchema) {
		this.targetSchema = targetSchema;
	}

	public String getSourceTable() {
		return sourceTable;
	}

	public void setSourceTable(String sourceTable) {
		this.sourceTable = sourceTable;
	}

	public String getTargetTable() {
		return targetTable;
	}

	public void setTargetTable(String targetTable) {
		this.targetTable = targetTable;
	}

	public Integer getNumStages() {
		return numStages;
	}

	public void setNumStages(Integer numStages) {
		this.numStages = numStages;
	}

	public Integer getParallel() {
		return parallel;
	}

	public void setParallel(Integer parallel) {
		this.parallel = parallel;
	}

}
