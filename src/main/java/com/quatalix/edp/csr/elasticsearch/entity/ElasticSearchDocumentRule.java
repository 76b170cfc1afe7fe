/*
 * Holds one document rule in the shape written to the Elasticsearch rule index, with the same
 * fields as CsrDocumentRule. The timestamps are java.util.Date rather than Instant, and a default
 * Jackson ObjectMapper writes them as epoch-millisecond numbers.
 */
package com.quatalix.edp.csr.elasticsearch.entity;

import java.util.Date;

import com.quatalix.edp.csr.db.entity.EntityStatus;
import com.quatalix.edp.csr.entity.DocumentType;

import lombok.Getter;
import lombok.Setter;

/** A CSR document rule as stored in the Elasticsearch index (app.document.store=elasticsearch). */
@Getter
@Setter
public class ElasticSearchDocumentRule {
	private Long id;
	private String guid;
	private String app;
	private String org;
	private String lob;
	private String description;
	private String rule;
	private String domain;
	private String extractor;
	private String type;
	private String title;
	private String createdBy;
	private String modifiedBy;
	private DocumentType documentType;
	private EntityStatus status;
	private Date created;
	private Date modified;
}
