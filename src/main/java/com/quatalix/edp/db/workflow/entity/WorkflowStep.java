/*
 * JPA entity for workflow_step rows holding a step's name, its owning workflow by both id and
 * name, a type, a script, a market, a properties string, an integer status and timestamps. The
 * fields are plain columns with no mapped relations, and the accessors pass values through
 * unchanged.
 */
package com.quatalix.edp.db.workflow.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One step of a workflow: workflowId is the owning workflow row, workflow its name.
 */
@Entity
@Table(name = "workflow_step")
public class WorkflowStep implements DbEntity {

	/**
	 * Null until the provider assigns it on persist.
	 */
	@Id
	@GeneratedValue
	private Long id;
	private String name;
	private Long workflowId;
	/**
	 * This copy of the name sits beside workflowId, and nothing here keeps the two in step if a
	 * workflow is renamed.
	 */
	private String workflow;
	private String type;
	/**
	 * Stored as text and never run or checked by this class.
	 */
	private String script;
	private String market;
	/**
	 * A single string; its format is not parsed here.
	 */
	private String properties;
	/**
	 * Integer code whose meanings are not defined in this class.
	 */
	private Integer status;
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

	public Long getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(Long workflowId) {
		this.workflowId = workflowId;
	}

	public String getWorkflow() {
		return workflow;
	}

	public void setWorkflow(String workflow) {
		this.workflow = workflow;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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
