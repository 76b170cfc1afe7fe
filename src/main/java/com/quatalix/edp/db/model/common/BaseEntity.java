/*
 * Mapped superclass giving subclasses an identity-generated id, created and modified dates and an
 * integer status as columns of their own tables; it has no table itself and cannot be
 * instantiated.
 */
package com.quatalix.edp.db.model.common;

import com.quatalix.edp.common.model.DbEntity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Id, audit dates and status shared by the platform's entities.
 */
@MappedSuperclass
public abstract class BaseEntity implements DbEntity {

    /**
     * The database assigns it on insert, so it stays null on unsaved objects.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private Date created;

    private Date modified;

    /**
     * Wrapper type, so an unset status is null, not 0.
     */
    private Integer status;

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
