/*
 * JPA entity for workflow rows. It holds source settings (connection, schema, table, query) and
 * target settings (schema, table, query, DDL, storage location), descriptive fields such as
 * client, type, severity and cluster profile, and the stage list, counts and status. Every field
 * is a plain column with no relations, and the accessors pass values through unchanged. Because
 * native SQL reads these columns by name, renaming a field also renames its column and breaks
 * those queries.
 */
package com.quatalix.edp.db.workflow.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A workflow row. The native SQL of WorkFlowCommonServiceImpl reads its columns by name (client, source, severity, parallel, cluster_profile, num_stages, stage_list, src_schema, src_table, target_schema, target_table, member, status).
 */
@Entity
@Table(name = "workflow")
public class Workflow implements DbEntity {

	/**
	 * Null until the provider assigns it on persist.
	 */
	@Id
	@GeneratedValue
	private Long id;
	private String name;
	private String client;
	private String type;
	private String source;
	private String sourceQuery;
	/**
	 * Stored as plain text; this class neither resolves nor validates it.
	 */
	private String srcConnection;
	private String srcSchema;
	private String srcTable;
	private String targetSchema;
	private String targetTable;
	/**
	 * Same default 255-character length applies as for sourceQuery.
	 */
	private String targetQuery;
	/**
	 * Same default length; the DDL text is stored, not executed, by this class.
	 */
	private String targetDdl;
	private String targetGcsLocation;
	private String severity;
	private String clusterProfile;
	/**
	 * Held as one string; nothing here splits it or checks it against numStages.
	 */
	private String stageList;
	/**
	 * Integer code with no values defined in this class.
	 */
	private Integer status;
	/**
	 * Wrapper Integer, so it can be null here, whereas WorkflowSearch defaults its parallel field
	 * to 0.
	 */
	private Integer parallel;
	/**
	 * Kept separately from stageList, so the two can disagree unless callers update both.
	 */
	private Integer numStages;
	/**
	 * Bare Long with no mapped relation.
	 */
	private Long member;
	private Date created;
	private Date modified;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceQuery() {
		return sourceQuery;
	}

	public void setSourceQuery(String sourceQuery) {
		this.sourceQuery = sourceQuery;
	}

	public String getSrcConnection() {
		return srcConnection;
	}

	public void setSrcConnection(String srcConnection) {
		this.srcConnection = srcConnection;
	}

	public String getSrcSchema() {
		return srcSchema;
	}

	public void setSrcSchema(String srcSchema) {
		this.srcSchema = srcSchema;
	}

	public String getSrcTable() {
		return srcTable;
	}

	public void setSrcTable(String srcTable) {
		this.srcTable = srcTable;
	}

	public String getTargetSchema() {
		return targetSchema;
	}

	public void setTargetSchema(String targetSchema) {
		this.targetSchema = targetSchema;
	}

	public String getTargetTable() {
		return targetTable;
	}

	public void setTargetTable(String targetTable) {
		this.targetTable = targetTable;
	}

	public String getTargetQuery() {
		return targetQuery;
	}

	public void setTargetQuery(String targetQuery) {
		this.targetQuery = targetQuery;
	}

	public String getTargetDdl() {
		return targetDdl;
	}

	public void setTargetDdl(String targetDdl) {
		this.targetDdl = targetDdl;
	}

	public String getTargetGcsLocation() {
		return targetGcsLocation;
	}

	public void setTargetGcsLocation(String targetGcsLocation) {
		this.targetGcsLocation = targetGcsLocation;
	}

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getClusterProfile() {
		return clusterProfile;
	}

	public void setClusterProfile(String clusterProfile) {
		this.clusterProfile = clusterProfile;
	}

	public String getStageList() {
		return stageList;
	}

	public void setStageList(String stageList) {
		this.stageList = stageList;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getParallel() {
		return parallel;
	}

	public void setParallel(Integer parallel) {
		this.parallel = parallel;
	}

	public Integer getNumStages() {
		return numStages;
	}

	public void setNumStages(Integer numStages) {
		this.numStages = numStages;
	}

	public Long getMember() {
		return member;
	}

	public void setMember(Long member) {
		this.member = member;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

}
