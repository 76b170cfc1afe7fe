/*
 * A JPA entity whose id the database assigns on insert; Lombok generates a getter and setter for
 * each field. Enums are stored by constant name, so renaming an EntityStatus or DocumentType
 * constant breaks rows already stored.
 */
package com.quatalix.edp.csr.db.entity;

import java.time.Instant;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

import com.quatalix.edp.csr.entity.DocumentType;

import lombok.Getter;
import lombok.Setter;

/** A CSR document in the platform database (app.document.store=db). */
@Entity
@Getter
@Setter
public class DbDocument {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String guid;
	private Long version;
	private String createdBy;
	private String modifiedBy;
	private String description;
	private String name;
	/**
	 * Large text and binary fields are LOBs, so they are not bound by the default string column
	 * length.
	 */
	@Lob
	private String parsedDoc;
	private String projectId;
	@Enumerated(EnumType.STRING)
	private EntityStatus status;
	private String org;
	private String lob;
	private String app;
	/**
	 * Timestamps are Instant here but Date in ElasticSearchDocument, so copying between the two
	 * needs a conversion.
	 */
	private Instant created;
	private Instant modified;
	@Enumerated(EnumType.STRING)
	private DocumentType type;
	@Lob
	private byte[] rawDoc;
	@Lob
	private String properties;
	@Lob
	private String tags;
}
