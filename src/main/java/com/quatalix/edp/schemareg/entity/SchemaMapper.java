package com.quatalix.edp.schemareg.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * A schema as the Schema Registry returns it (subject, id, version, schema text).
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class SchemaMapper {

	private String subject;
	private int id;
	private int version;
	private String schema;
}
