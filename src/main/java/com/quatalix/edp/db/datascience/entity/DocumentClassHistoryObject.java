/*
 * Jackson bean for one history step that skips unknown JSON keys; it is not a JPA entity.
 */
package com.quatalix.edp.db.datascience.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.Date;
import java.util.List;

/**
 * One review step (status, tags, who, when) of a document or paragraph.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentClassHistoryObject {

	/**
	 * Primitive, so a step with no status in the JSON reads as 0.
	 */
	private int status;
	/**
	 * Unlike the tags of DocumentClassObject, this has no default list, so it is null when the key
	 * is absent.
	 */
	private List<String> tags;
	private String modifiedBy;
	private Date modified;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

}
