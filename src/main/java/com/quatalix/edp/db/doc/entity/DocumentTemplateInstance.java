/*
 * JPA entity for the document_template_instance table recording one generated document: the filled
 * template text, the rendered bytes, an output name, folder and location, and a status code. It
 * refers to its template twice, by the plain docId column and by the many-to-one docTemplate
 * joined on doc_template_id.
 */
package com.quatalix.edp.db.doc.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A document generated from a template (docId), with the filled template text and the rendered bytes.
 */
@Entity
@Table(name = "document_template_instance")
public class DocumentTemplateInstance implements DbEntity {

	@Id
	@GeneratedValue
	private Long id;
	/**
	 * docId and docTemplate map to different columns and setting one does not set the other, so
	 * code creating instances has to keep both in step.
	 */
	private long docId;
	/**
	 * Many-to-one, so many instances may share one template; with JPA's default eager fetch for
	 * this kind, loading an instance also loads its template.
	 */
	@ManyToOne @JoinColumn(name = "doc_template_id")
	private DocumentTemplate docTemplate;
	@Lob
	private byte[] document;
	private String folder;
	private String location;
	private String name;
	@Lob
	private String template;
	/**
	 * Boxed, so a new instance has a null status until one is set; the meaning of each code lies
	 * with the callers.
	 */
	private Integer status;
	/**
	 * Only a creation time is kept, with no modified time as the templates have.
	 */
	private Date created;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getDocId() {
		return docId;
	}

	public void setDocId(long docId) {
		this.docId = docId;
	}

	public DocumentTemplate getDocTemplate() {
		return docTemplate;
	}

	public void setDocTemplate(DocumentTemplate docTemplate) {
		this.docTemplate = docTemplate;
	}

	public byte[] getDocument() {
		return document;
	}

	public void setDocument(byte[] document) {
		this.document = document;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

}
