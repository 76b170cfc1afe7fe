/*
 * Jackson bean pairing a source side (type, connection, schema, table, query, GCS location) with a
 * target side (engine, schema, table, query, GCS location, DDL). ignoreUnknown lets a profile
 * carry extra keys without failing the read, and any key the profile lacks leaves that String
 * null.
 */
package com.quatalix.edp.data.validator.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A validation profile (YAML): the source (type, data location name or GCS ORC location, query) and the target (engine BQ or Hive, schema, table, query, DDL).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidationProfile {

	/**
	 * Raw text with no enum or check here, so a misspelt type reaches callers unchanged.
	 */
	private String sourceType;
	/**
	 * Holds a name only; this class carries no host, url or credentials for it.
	 */
	private String sourceConnection;
	private String sourceSchema;
	private String sourceTable;
	private String sourceQuery;
	/**
	 * Set independently of sourceConnection and sourceQuery; nothing here requires exactly one
	 * form of source.
	 */
	private String sourceGcsLocation;
	/**
	 * No default engine, so this is null when the profile omits it.
	 */
	private String engine;
	private String targetSchema;
	private String targetTable;
	private String targetQuery;
	/**
	 * Target-side counterpart of sourceGcsLocation, equally unchecked.
	 */
	private String targetGcsLocation;
	/**
	 * Kept verbatim; this class neither parses nor runs the DDL.
	 */
	private String targetDdl;

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getSourceConnection() {
		return sourceConnection;
	}

	public void setSourceConnection(String sourceConnection) {
		this.sourceConnection = sourceConnection;
	}

	public String getSourceSchema() {
		return sourceSchema;
	}

	public void setSourceSchema(String sourceSchema) {
		this.sourceSchema = sourceSchema;
	}

	public String getSourceTable() {
		return sourceTable;
	}

	public void setSourceTable(String sourceTable) {
		this.sourceTable = sourceTable;
	}

	public String getSourceQuery() {
		return sourceQuery;
	}

	public void setSourceQuery(String sourceQuery) {
		this.sourceQuery = sourceQuery;
	}

	public String getSourceGcsLocation() {
		return sourceGcsLocation;
	}

	public void setSourceGcsLocation(String sourceGcsLocation) {
		this.sourceGcsLocation = sourceGcsLocation;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getTargetSchema() {
		return targetSchema;
	}

	public void setTargetSchema(String targetSchema) {
		this.targetSchema = targetSchema;
	}

	public String getTargetTable() {
		return targetTable;
	}

	public void setTargetTable(String targetTable) {
		this.targetTable = targetTable;
	}

	public String getTargetQuery() {
		return targetQuery;
	}

	public void setTargetQuery(String targetQuery) {
		this.targetQuery = targetQuery;
	}

	public String getTargetGcsLocation() {
		return targetGcsLocation;
	}

	public void setTargetGcsLocation(String targetGcsLocation) {
		this.targetGcsLocation = targetGcsLocation;
	}

	public String getTargetDdl() {
		return targetDdl;
	}

	public void setTargetDdl(String targetDdl) {
		this.targetDdl = targetDdl;
	}

}
