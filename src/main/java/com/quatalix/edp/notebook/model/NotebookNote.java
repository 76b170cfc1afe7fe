/*
 * Note id and name, checked with Bean Validation groups: noteId must be non-blank on delete and
 * update, name on create and update. Setters return this for chaining.
 */
package com.quatalix.edp.notebook.model;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Holds noteBook note information
 */
public class NotebookNote {

    @NotBlank(groups = {OnDelete.class, OnUpdate.class})
    private String noteId;

    @NotBlank(groups = {OnCreate.class, OnUpdate.class})
    private String name;

    public NotebookNote(String name) {
        this.name = name;
    }

    public NotebookNote(String name, String noteId) {
        this.noteId = noteId;
        this.name = name;
    }

    public String getNoteId() {
        return noteId;
    }

    public NotebookNote setNoteId(String noteId) {
        this.noteId = noteId;
        return this;
    }

    public String getName() {
        return name;
    }

    public NotebookNote setName(String name) {
        this.name = name;
        return this;
    }

    public interface OnDelete {
    }

    public interface OnUpdate {
    }

    public interface OnCreate {
    }
}
