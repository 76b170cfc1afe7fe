/*
 * JPA entity for the document_template table. Besides the docjson model and uploaded form it keeps
 * header and body text, a query with boxed data store and location ids, a target location name, a
 * folder and serialized form properties. DocumentTemplateInstance rows refer back to a template
 * through a many-to-one link, and the key is exposed through DbEntity.
 */
package com.quatalix.edp.db.doc.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * A document template: its JSON document model (docjson), the uploaded form (document) and where generated documents go.
 */
@Entity
@Table(name = "document_template")
public class DocumentTemplate implements DbEntity {

	@Id
	@GeneratedValue
	private Long id;
	private String name;
	/**
	 * Type is a free string; no set of values is enforced here.
	 */
	private String type;
	/**
	 * Header, body, docjson, query and formproperties are character large objects, so their length
	 * is not bound by the default string column; document is a binary large object.
	 */
	@Lob
	private String header;
	@Lob
	private String body;
	@Lob
	private String docjson;
	/**
	 * The getter and setter hand over the array itself, not a copy, so changing it after
	 * setDocument changes what the entity holds.
	 */
	@Lob
	private byte[] document;
	private String folder;
	@Lob
	private String query;
	/**
	 * Both ids are boxed and may be null; they are plain numbers with no JPA association or
	 * foreign key declared.
	 */
	private Long dataStoreId;
	private Long locationId;
	private String targetLocationName;
	/**
	 * Held as one serialized string; parsing it is left to the callers.
	 */
	@Lob
	private String formproperties;
	private Date created;
	private Date modified;

	@Override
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDocjson() {
		return docjson;
	}

	public void setDocjson(String docjson) {
		this.docjson = docjson;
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

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public Long getDataStoreId() {
		return dataStoreId;
	}

	public void setDataStoreId(Long dataStoreId) {
		this.dataStoreId = dataStoreId;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public String getTargetLocationName() {
		return targetLocationName;
	}

	public void setTargetLocationName(String targetLocationName) {
		this.targetLocationName = targetLocationName;
	}

	public String getFormproperties() {
		return formproperties;
	}

	public void setFormproperties(String formproperties) {
		this.formproperties = formproperties;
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
