/*
 * JPA entity for the notebook_panel table: one panel of a notebook with its code, its last result
 * and that result's type, plus a paragraph id and a free properties string. It does not implement
 * DbEntity and keys on a primitive long, so an unsaved panel has id 0.
 */
package com.quatalix.edp.db.datascience.entity;

import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "notebook_panel")
public class NotebookPanel {

	@Id
	@GeneratedValue
	private long id;
	/**
	 * The notebook is referenced by a string, not by Notebook's numeric id or a JPA association.
	 */
	private String notebook;
	private String description;
	/**
	 * Code and result are large objects, so long scripts and outputs are not bound by the default
	 * string column length.
	 */
	@Lob
	private String code;
	private String type;
	@Lob
	private String result;
	private String resultType;
	private String paragraphId;
	/**
	 * Properties is an ordinary string column, unlike code and result, so its length is bound by
	 * the default column size.
	 */
	private String properties;
	private Date created;
	private Date modified;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNotebook() {
		return notebook;
	}

	public void setNotebook(String notebook) {
		this.notebook = notebook;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public String getParagraphId() {
		return paragraphId;
	}

	public void setParagraphId(String paragraphId) {
		this.paragraphId = paragraphId;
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
