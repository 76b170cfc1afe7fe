/*
 * A plain Lombok bean with the same fields as DbDocument but no JPA annotations. Its timestamps
 * are Date instead of Instant, so values copied from DbDocument need converting.
 */
package com.quatalix.edp.csr.elasticsearch.entity;

import java.util.Date;

import com.quatalix.edp.csr.db.entity.EntityStatus;
import com.quatalix.edp.csr.entity.DocumentType;

import lombok.Getter;
import lombok.Setter;

/** A CSR document as stored in the Elasticsearch index (app.document.store=elasticsearch). */
@Getter
@Setter
public class ElasticSearchDocument {
	/**
	 * Nothing generates this id here; it holds only what the caller sets.
	 */
	private Long id;
	private String guid;
	private Long version;
	private String createdBy;
	private String modifiedBy;
	private String description;
	private String name;
	private String parsedDoc;
	private String projectId;
	private EntityStatus status;
	private String org;
	private String lob;
	private String app;
	private Date created;
	private Date modified;
	private DocumentType type;
	private byte[] rawDoc;
	private String properties;
	private String tags;
}
