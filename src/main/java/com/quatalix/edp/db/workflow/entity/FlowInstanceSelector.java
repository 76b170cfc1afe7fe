/*
 * Read-only JPA entity over flow_instance_selector, carrying the same columns as FlowInstance plus
 * the workflow's type and name as text. @Immutable tells Hibernate not to track or write changes,
 * so the setters only alter the loaded object.
 */
package com.quatalix.edp.db.workflow.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import org.hibernate.annotations.Immutable;

/**
 * Row of DataFlowCommonServiceImpl.getAllFlowInstances: a flow_instance joined with its workflow's type and name.
 */
@Entity
@Table(name = "flow_instance_selector")
@Immutable
public class FlowInstanceSelector implements DbEntity {

	/**
	 * No generator: the id comes straight from the selected row.
	 */
	@Id
	private Long id;
	private Date created;
	private Date modified;
	private Date createdDay;
	private Long numRecords;
	private Long dataSize;
	/**
	 * Same Integer status code as FlowInstance; no meaning is attached to its values here.
	 */
	private Integer status;
	private String stageName;
	private String source;
	/**
	 * The numeric key is kept next to the workflow name below, so callers can use either without
	 * another lookup.
	 */
	private Long workflowId;
	/**
	 * A String here, where FlowInstance has no type at all; it holds a name, not an id.
	 */
	private String type;
	/**
	 * Workflow name as text, read from the view rather than resolved by this class.
	 */
	private String workflow;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Date getCreatedDay() {
		return createdDay;
	}

	public void setCreatedDay(Date createdDay) {
		this.createdDay = createdDay;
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

	public String getStageName() {
		return stageName;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(Long workflowId) {
		this.workflowId = workflowId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWorkflow() {
		return workflow;
	}

	public void setWorkflow(String workflow) {
		this.workflow = workflow;
	}

}
