/*
 * JPA entity, named RegistrySchemaDetail, holding one schema version either drafted locally or
 * mirrored from the registry, with getters and setters generated by Lombok. status holds a Status
 * name as text, and schemaDetail is a large object holding the schema text.
 */
package com.quatalix.edp.schemareg.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

import lombok.Getter;
import lombok.Setter;

/**
 * An Avro schema, as drafted (DRAFT) or registered in the Schema Registry (APPROVED).
 */
@Entity(name = "RegistrySchemaDetail")
@Getter
@Setter
public class SchemaDetail {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private long id;
	private String name;
	/**
	 * The registry's id for the schema, separate from the table key id.
	 */
	private int schemaId;
	private int version;
	@Lob
	private String schemaDetail;
	private String createdBy;
	private String modifiedBy;
	private Date created;
	private Date modified;
	private Date lastApprovedDate;
	private String status;
	private String comment;
	private boolean authorised;
	private long appId;
	private long clusterId;
}
