/*
 * Mapped superclass whose grant flags and metadata columns are copied into each subclass's own
 * table. It has no id, so each subclass must declare its key. No field is filled in automatically.
 */
package com.quatalix.edp.db.sercurity.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * The grants of a policy on one secured object (location, store or field): 1 allows, 0 or null
 * does not. The subclasses carry the key (an embedded object id + policy id). "create" and
 * "delete" are reserved SQL words, so their columns are quoted.
 */
@MappedSuperclass
public abstract class DbSecurityEntity {

    /**
     * Read or view permission flag; 1 grants it.
     */
    private Integer access;

    /**
     * Flag for whether children may be added under the secured object; the column is add_child.
     */
    @Column(name = "add_child")
    private Integer addChild;

    /**
     * Backquoted, so the reserved word create is quoted in the generated SQL.
     */
    @Column(name = "`create`")
    private Integer create;

    private Integer edit;

    @Column(name = "`delete`")
    private Integer delete;

    @Column(length = 2000)
    private String description;

    @Column(length = 2000)
    private String tags;

    @javax.persistence.Lob
    private String properties;

    /**
     * Not set by this class; callers must fill in created and modified themselves.
     */
    private Date created;

    private Date modified;

    /**
     * Returns null when access was never set, which counts as not allowed.
     */
    public Integer getAccess() {
        return access;
    }

    public void setAccess(Integer access) {
        this.access = access;
    }

    public Integer getAddChild() {
        return addChild;
    }

    public void setAddChild(Integer addChild) {
        this.addChild = addChild;
    }

    public Integer getCreate() {
        return create;
    }

    public void setCreate(Integer create) {
        this.create = create;
    }

    public Integer getEdit() {
        return edit;
    }

    public void setEdit(Integer edit) {
        this.edit = edit;
    }

    public Integer getDelete() {
        return delete;
    }

    public void setDelete(Integer delete) {
        this.delete = delete;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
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
