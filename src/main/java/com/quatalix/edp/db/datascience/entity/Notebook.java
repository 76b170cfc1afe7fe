/*
 * JPA entity for the notebook table that ties a project id and an owning user id to a note held by
 * a provider. Unlike most entities here it does not implement DbEntity and keys on a primitive
 * long. The read and write flags are transient: the caller fills them for the asking user and they
 * are lost on save or reload. Equality and hash code depend on the id alone.
 */
package com.quatalix.edp.db.datascience.entity;

import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A notebook of a project kept at a notebook provider (noteId); read and write are the rights of the asking user, not stored.
 */
@Entity
@Table(name = "notebook")
public class Notebook {

	/**
	 * Primitive key, so a notebook not yet persisted has id 0 rather than null.
	 */
	@Id
	@GeneratedValue
	private long id;
	private String name;
	private String provider;
	private String noteId;
	private long projectId;
	private long userId;
	/**
	 * Transient, so it is never written to the table and reads false on a freshly loaded notebook
	 * until set.
	 */
	@Transient
	private boolean read;
	@Transient
	private boolean write;
	private Date created;
	private Date modified;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isWrite() {
		return write;
	}

	public void setWrite(boolean write) {
		this.write = write;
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

	@Override
	public boolean equals(Object o) {
		// Identity by id alone: two unsaved notebooks both have id 0 and compare equal, so a hash
		// set keeps only one of them.
		if (this == o) return true;
		if (!(o instanceof Notebook)) return false;
		return id == ((Notebook) o).id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

}
