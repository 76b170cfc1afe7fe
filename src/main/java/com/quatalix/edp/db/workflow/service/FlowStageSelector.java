/*
 * Read-only JPA entity over flow_stage_selector, defined in the service package rather than with
 * the other entities. Each row describes one stage of a flow run: its type, a data location, file,
 * error file and folder names, a data store id, record and size counts, status fields and the
 * linked workflow stage's id and name. @Immutable makes Hibernate skip dirty checking and write no
 * updates, so the setters only change the loaded object.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import org.hibernate.annotations.Immutable;

/**
 * Row of DataFlowCommonServiceImpl.getFlowStages: a flow_stage joined with its workflow step's name.
 */
@Entity
@Table(name = "flow_stage_selector")
@Immutable
public class FlowStageSelector implements DbEntity {

	/**
	 * No generator: the id is taken straight from the selected row.
	 */
	@Id
	private Long id;
	/**
	 * Bare Long key, not a mapped relation, so no flow instance is loaded with the stage.
	 */
	private Long flowId;
	private String type;
	private Date created;
	private Date modified;
	/**
	 * Location, file and folder values are plain strings; this class does not build or check paths
	 * from them.
	 */
	private String dataLocation;
	private String fileName;
	private String errorFile;
	private String folder;
	/**
	 * Bare Long with no mapped relation.
	 */
	private Long dataStoreId;
	private Long numRecords;
	private Long dataSize;
	/**
	 * A numeric status and the string statusCode below are both carried, and this class does not
	 * relate one to the other.
	 */
	private Integer status;
	private String statusCode;
	/**
	 * The workflow stage's key, kept next to its resolved name so callers need no extra lookup.
	 */
	private Long workflowStageId;
	/**
	 * Name text read from the view; it is not resolved from workflowStageId by this class.
	 */
	private String workflowStageName;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getFlowId() {
		return flowId;
	}

	public void setFlowId(Long flowId) {
		this.flowId = flowId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getDataLocation() {
		return dataLocation;
	}

	public void setDataLocation(String dataLocation) {
		this.dataLocation = dataLocation;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getErrorFile() {
		return errorFile;
	}

	public void setErrorFile(String errorFile) {
		this.errorFile = errorFile;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public Long getDataStoreId() {
		return dataStoreId;
	}

	public void setDataStoreId(Long dataStoreId) {
		this.dataStoreId = dataStoreId;
	}

	public Long getNumRecords() {
		return numRecords;
	}

	public void setNumRecords(Long numRecords) {
		this.numRecords = numRecords;
	}

	public Long getDataSize() {
		return dataSize;
	}

	public void setDataSize(Long dataSize) {
		this.dataSize = dataSize;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public Long getWorkflowStageId() {
		return workflowStageId;
	}

	public void setWorkflowStageId(Long workflowStageId) {
		this.workflowStageId = workflowStageId;
	}

	public String getWorkflowStageName() {
		return workflowStageName;
	}

	public void setWorkflowStageName(String workflowStageName) {
		this.workflowStageName = workflowStageName;
	}

}
