/*
 * JPA entity for the notebook_access_permission table granting one user read and write flags on
 * one notebook, with timestamps and a generated Long key exposed through DbEntity. Unlike the
 * flags on Notebook, these are stored columns.
 */
package com.quatalix.edp.db.datascience.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "notebook_access_permission")
public class NotebookAcessPermission implements DbEntity {

	@Id
	@GeneratedValue
	private Long id;
	/**
	 * Boxed, so a row may hold no notebook id, while userId is primitive and reads 0 when unset.
	 */
	private Long notebookId;
	private long userId;
	/**
	 * Read and write are independent columns; nothing here makes write imply read.
	 */
	private boolean read;
	private boolean write;
	private Date created;
	private Date modified;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getNotebookId() {
		return notebookId;
	}

	public void setNotebookId(Long notebookId) {
		this.notebookId = notebookId;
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

}
