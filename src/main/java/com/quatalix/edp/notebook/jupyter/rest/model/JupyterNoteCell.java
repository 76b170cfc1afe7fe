/*
 * Jackson bean for one cell of a notebook's JSON. @JsonProperty maps the snake_case keys cell_type
 * and execution_count onto camelCase fields, and unknown keys are dropped on reading.
 */
package com.quatalix.edp.notebook.jupyter.rest.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One notebook cell (nbformat 4): its type, source text, metadata, outputs and execution count.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JupyterNoteCell {

    @JsonProperty("cell_type")
    private String cellType;
    private String source;
    /**
     * Metadata and outputs start empty rather than null. A cell built in code therefore serialises
     * them as {} and [] unless a setter installs null.
     */
    private Map<String, Object> metadata = new HashMap<>();
    private List<Object> outputs = new ArrayList<>();
    /**
     * An Integer rather than an int, so a cell that was never run can hold null, and Jackson
     * writes it as null.
     */
    @JsonProperty("execution_count")
    private Integer executionCount;

    public String getCellType() {
        return cellType;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public List<Object> getOutputs() {
        return outputs;
    }

    public void setOutputs(List<Object> outputs) {
        this.outputs = outputs;
    }

    public Integer getExecutionCount() {
        return executionCount;
    }

    public void setExecutionCount(Integer executionCount) {
        this.executionCount = executionCount;
    }
}
