/*
 * Carries one document rule independent of the store, with the same fields as the Elasticsearch
 * form but Instant timestamps instead of Date. Lombok generates its getters and setters.
 */
package com.quatalix.edp.csr.entity;

import java.time.Instant;

import com.quatalix.edp.csr.db.entity.EntityStatus;

import lombok.Getter;
import lombok.Setter;

/** The store-neutral document rule. */
@Getter
@Setter
public class CsrDocumentRule {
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
	private Instant created;
	private Instant modified;
}
