/*
 * Jackson bean for a whole classified document: its raw text, review fields and tags, a list of
 * DocumentParaClassObject paragraphs and a list of DocumentClassHistoryObject steps. The three
 * lists start empty, so a fresh object, or JSON lacking those keys, yields empty lists rather than
 * null; an explicit JSON null or a setter call with null still replaces them. The getters hand out
 * the live lists, so callers change the document by editing them in place.
 */
package com.quatalix.edp.db.datascience.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A classified text document as stored (JSON) in a text content row: its paragraphs and its review history.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentClassObject {

	/**
	 * Boxed, so this is null when the JSON carries no id.
	 */
	private Long id;
	private String name;
	private String rawText;
	private String profile;
	private String createdBy;
	private String modifiedBy;
	private String approvedBy;
	private Date created;
	private Date modified;
	/**
	 * Plain Date fields; nothing here ties approvalTime to approvedBy being set.
	 */
	private Date approvalTime;
	/**
	 * Document-level status only; each paragraph and each history step has its own, and nothing
	 * here keeps them in step.
	 */
	private int status;
	private List<String> tags = new ArrayList<String>();
	/**
	 * The setters store the given list itself, so the caller and this object then share it.
	 */
	private List<DocumentParaClassObject> paragraphs = new ArrayList<DocumentParaClassObject>();
	private List<DocumentClassHistoryObject> history = new ArrayList<DocumentClassHistoryObject>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRawText() {
		return rawText;
	}

	public void setRawText(String rawText) {
		this.rawText = rawText;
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

	public List<DocumentParaClassObject> getParagraphs() {
		return paragraphs;
	}

	public void setParagraphs(List<DocumentParaClassObject> paragraphs) {
		this.paragraphs = paragraphs;
	}

	public List<DocumentClassHistoryObject> getHistory() {
		return history;
	}

	public void setHistory(List<DocumentClassHistoryObject> history) {
		this.history = history;
	}

}
