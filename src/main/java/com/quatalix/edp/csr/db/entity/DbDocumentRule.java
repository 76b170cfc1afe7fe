/*
 * A JPA entity whose id the database assigns on insert, with a Lombok getter and setter for each
 * field. Both enum fields are stored by constant name, so renaming a constant breaks stored rows.
 */
package com.quatalix.edp.csr.db.entity;

import java.time.Instant;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import com.quatalix.edp.csr.entity.DocumentType;

import lombok.Getter;
import lombok.Setter;

/** A CSR document rule in the platform database (app.document.store=db). */
@Entity
@Getter
@Setter
public class DbDocumentRule {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String guid;
	private String app;
	private String org;
	private String lob;
	private String description;
	/**
	 * Unlike DbDocument's large text fields, this is no LOB, so its column takes the provider's
	 * default string length.
	 */
	private String rule;
	private String domain;
	private String extractor;
	/**
	 * A free-form string, separate from the enum-typed documentType below, so no value check
	 * applies to it.
	 */
	private String type;
	private String title;
	private String createdBy;
	private String modifiedBy;
	@Enumerated(EnumType.STRING)
	private DocumentType documentType;
	@Enumerated(EnumType.STRING)
	private EntityStatus status;
	private Instant created;
	private Instant modified;
}
