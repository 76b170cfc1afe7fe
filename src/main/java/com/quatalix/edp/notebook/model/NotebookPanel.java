/*
 * Paragraph data with validation groups per operation. noteId is required on create, update and
 * delete, and paragraphId on update and delete. name is required on create and update, and code
 * and type on create, update and execute. result and resultType have no constraints.
 */
package com.quatalix.edp.notebook.model;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Holds noteBook panel information
 */
public class NotebookPanel {

    @NotBlank(groups = {OnDelete.class, OnUpdate.class})
    private String paragraphId;

    @NotBlank(groups = {OnCreate.class, OnUpdate.class, OnDelete.class})
    private String noteId;

    @NotBlank(groups = {OnCreate.class, OnUpdate.class})
    private String name;

    @NotBlank(groups = {OnCreate.class, OnUpdate.class, OnExecute.class})
    private String code;

    @NotBlank(groups = {OnCreate.class, OnUpdate.class, OnExecute.class})
    private String type;

    private String result;

    private String resultType;

    /**
     * Fills every field that the OnCreate group requires.
     */
    public NotebookPanel(String noteId, String name, String code,
                         String type) {
        this.noteId = noteId;
        this.name = name;
        this.code = code;
        this.type = type;
    }

    /**
     * Sets only code, so only the code constraint of the OnExecute group holds here; type must
     * still be set for that group to pass.
     */
    public NotebookPanel(String code) {
        this.code = code;
    }

    /**
     * Sets both fields that the OnDelete group requires.
     */
    public NotebookPanel(String paragraphId, String noteId) {
        this.paragraphId = paragraphId;
        this.noteId = noteId;
    }

    public String getType() {
        return type;
    }

    public NotebookPanel setType(String type) {
        this.type = type;
        return this;
    }

    public String getResult() {
        return result;
    }

    public NotebookPanel setResult(String result) {
        this.result = result;
        return this;
    }

    public String getParagraphId() {
        return paragraphId;
    }

    public NotebookPanel setParagraphId(String paragraphId) {
        this.paragraphId = paragraphId;
        return this;
    }

    public String getName() {
        return name;
    }

    public NotebookPanel setName(String name) {
        this.name = name;
        return this;
    }

    public String getCode() {
        return code;
    }

    public NotebookPanel setCode(String code) {
        this.code = code;
        return this;
    }

    public String getNoteId() {
        return noteId;
    }

    public NotebookPanel setNoteId(String noteId) {
        this.noteId = noteId;
        return this;
    }

    public String getResultType() {
        return resultType;
    }

    /**
     * Returns void, so unlike the other setters it cannot be chained.
     */
    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public interface OnUpdate {
    }

    public interface OnDelete {
    }

    public interface OnCreate {
    }

    /**
     * Under this group only code and type are checked, so neither a note nor a paragraph id is
     * needed.
     */
    public interface OnExecute {
    }
}
