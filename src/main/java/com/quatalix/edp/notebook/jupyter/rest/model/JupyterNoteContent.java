/*
 * Holds a notebook's JSON body for Jackson: its cells, its metadata and its format version
 * numbers.
 */
package com.quatalix.edp.notebook.jupyter.rest.model;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class JupyterNoteContent {

    /**
     * Starts as an empty list, so a new note serializes with an empty cells array rather than null
     * unless setCells is given null.
     */
    private List<JupyterNoteCell> cells = new ArrayList<>();
    private JupyterNoteMetadata metadata;
    /**
     * Maps the camel-case fields to the nbformat and nbformat_minor JSON keys; both stay null
     * until they are set.
     */
    @JsonProperty("nbformat")
    private Integer nbFormat;
    @JsonProperty("nbformat_minor")
    private Integer nbFormatMinor;

    public List<JupyterNoteCell> getCells() {
        return cells;
    }

    public void setCells(List<JupyterNoteCell> cells) {
        this.cells = cells;
    }

    public JupyterNoteMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(JupyterNoteMetadata metadata) {
        this.metadata = metadata;
    }

    public Integer getNbFormat() {
        return nbFormat;
    }

    public void setNbFormat(Integer nbFormat) {
        this.nbFormat = nbFormat;
    }

    public Integer getNbFormatMinor() {
        return nbFormatMinor;
    }

    public void setNbFormatMinor(Integer nbFormatMinor) {
        this.nbFormatMinor = nbFormatMinor;
    }
}
