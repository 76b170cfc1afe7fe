package com.quatalix.edp.cluster.verification.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * The Schema Registry's reply to a registration or lookup.
 */
@Getter
@Setter
public class SchemaMapper {

	private String subject;
	private int id;
	private int version;
	private String schema;
}
