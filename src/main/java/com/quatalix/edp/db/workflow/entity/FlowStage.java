/*
 * JPA entity for one row of flow_stage: a stage of a flow instance, with its status, input and
 * error files, step type, owning workflow step, text properties and data statistics. Both links to
 * FlowInstance and WorkflowStep are eager, so a loaded stage arrives with both objects attached.
 * Status is persisted twice, and setStatus keeps the two copies in step. All other accessors read
 * or write their field as given, with no checks.
 */
package com.quatalix.edp.db.workflow.entity;

import com.quatalix.edp.common.model.DbEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "flow_stage")
public class FlowStage implements DbEntity {
    /**
     * Default strategy AUTO lets the provider pick how ids are generated; a new stage has a null
     * id until it is persisted.
     */
    @Id
    @GeneratedValue
    private Long id;

    /**
     * Eager fetch: loading a stage always loads its flow as well.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "flow_id")
    private FlowInstance flow;

    /**
     * Nothing in this class fills created or modified, so callers must set them through the
     * setters.
     */
    private Date created;
    private Date modified;

    /**
     * Stored as the ordinal, so reordering or inserting FlowStatus constants changes the meaning
     * of existing rows.
     */
    @Enumerated(EnumType.ORDINAL)
    private FlowStatus status;

    /**
     * Holds the same value as status but stored by name. It has no setter of its own and only
     * changes through setStatus.
     */
    @Column(name = "status_code")
    @Enumerated(EnumType.STRING)
    private FlowStatus statusCode;

    /**
     * Property name file is used in JPQL, while the column is file_name in native SQL.
     */
    @Column(name = "file_name")
    private String file;

    @Column(name = "error_file")
    private String errorFile;

    /**
     * Stored by name, so renaming a WorkflowStepTypeEnum constant leaves existing rows unreadable.
     */
    @Enumerated(EnumType.STRING)
    private WorkflowStepTypeEnum type;

    /**
     * The join column is workflow_stage_id. Because this link is eager like flow, reading a stage
     * also loads both related rows.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "workflow_stage_id")
    private WorkflowStep workflowStep;

    private String properties;
    private String errorMessage;

    // Columns that DataFlowCommonServiceImpl.getFlowStages selects from flow_stage.
    private String dataLocation;
    private String folder;
    private Long dataStoreId;
    /**
     * Boxed Long lets these statistics stay null, which is distinct from a count or size of zero.
     */
    private Long numRecords;
    private Long dataSize;

    /**
     * Satisfies DbEntity by returning the generated key, which is null before persist.
     */
    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public FlowInstance getFlow() {
        return flow;
    }

    public void setFlow(FlowInstance flow) {
        this.flow = flow;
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

    /**
     * Reads the ordinal copy; this class has no getter for statusCode.
     */
    public FlowStatus getStatus() {
        return status;
    }

    /**
     * Writes both columns so the ordinal and name copies never disagree.
     */
    public void setStatus(FlowStatus status) {
        this.status = status;
        this.statusCode = status;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getErrorFile() {
        return errorFile;
    }

    public void setErrorFile(String errorFile) {
        this.errorFile = errorFile;
    }

    public WorkflowStepTypeEnum getType() {
        return type;
    }

    public void setType(WorkflowStepTypeEnum type) {
        this.type = type;
    }

    public WorkflowStep getWorkflowStep() {
        return workflowStep;
    }

    public void setWorkflowStep(WorkflowStep workflowStep) {
        this.workflowStep = workflowStep;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getDataLocation() {
        return dataLocation;
    }

    public void setDataLocation(String dataLocation) {
        this.dataLocation = dataLocation;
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
}
