/*
 * Carries one document independent of the store: identity and version, audit users and Instant
 * timestamps, org, lob and app scope, the raw bytes beside the parsed text, and free-form
 * properties and tags. Lombok generates its getters and setters.
 */
package com.quatalix.edp.csr.entity;

import java.time.Instant;

import com.quatalix.edp.csr.db.entity.EntityStatus;

import lombok.Getter;
import lombok.Setter;

/** The store-neutral document: what CsrDocumentRepository saves and returns in either store. */
@Getter
@Setter
public class CsrDocument {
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
	private Instant created;
	private Instant modified;
	private DocumentType type;
	private byte[] rawDoc;
	private String properties;
	private String tags;
}
