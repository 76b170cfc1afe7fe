/*
 * Jackson bean for one paragraph of a classified document, carrying its text, review fields, tags
 * and its own history, kept separate from the document's. Tags and history start as empty lists,
 * so paragraphs read from JSON without them still return non-null lists unless a null is set
 * explicitly.
 */
package com.quatalix.edp.db.datascience.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One classified paragraph of a DocumentClassObject.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentParaClassObject {

	/**
	 * This class has no id of its own, so a paragraph has no key apart from its position in the
	 * list that holds it.
	 */
	private String text;
	/**
	 * Stored per paragraph; nothing here copies it from, or checks it against, the document's
	 * profile.
	 */
	private String profile;
	private String createdBy;
	private String modifiedBy;
	private String approvedBy;
	private Date created;
	private Date modified;
	private Date approvalTime;
	/**
	 * Primitive int, so an absent status reads as 0.
	 */
	private int status;
	private List<String> tags = new ArrayList<String>();
	/**
	 * The getter returns the live list, so appending a step here changes only this paragraph's
	 * history, not the document's.
	 */
	private List<DocumentClassHistoryObject> history = new ArrayList<DocumentClassHistoryObject>();

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public String getApprovedBy() {
		return approvedBy;
	}

	public void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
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

	public Date getApprovalTime() {
		return approvalTime;
	}

	public void setApprovalTime(Date approvalTime) {
		this.approvalTime = approvalTime;
	}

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

	public List<DocumentClassHistoryObject> getHistory() {
		return history;
	}

	public void setHistory(List<DocumentClassHistoryObject> history) {
		this.history = history;
	}

}
