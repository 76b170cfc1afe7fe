/*
 * JPA entity for the document_template_page table: a page row tied to a template by docId, with
 * created and modified timestamps and a generated Long key exposed through DbEntity.
 */
package com.quatalix.edp.db.doc.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "document_template_page")
public class DocumentTemplatePage implements DbEntity {

	@Id
	@GeneratedValue
	private Long id;
	/**
	 * Boxed, unlike docId in DocPropertyMapping, so a page may carry no template id; no
	 * association or foreign key is declared here.
	 */
	private Long docId;
	private Date created;
	private Date modified;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDocId() {
		return docId;
	}

	public void setDocId(Long docId) {
		this.docId = docId;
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
