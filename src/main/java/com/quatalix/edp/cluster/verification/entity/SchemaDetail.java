package com.quatalix.edp.cluster.verification.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * An Avro schema text as registered by the verification.
 */
@Getter
@Setter
public class SchemaDetail {

	private String schemaDetail;
}
