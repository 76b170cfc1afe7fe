/*
 * Persists one set of schema registry settings as a JPA entity stored in table
 * schemaregisty_properties, with each row tied to a cluster through the plain clusterId number.
 * Apart from the two Long keys, every property is a String that the setters store unchanged and
 * the getters return as stored, with no parsing or validation, so callers decide the format of
 * each value. Fields without @Column map to columns through the provider's default naming, so
 * renaming a field or the table string changes where data is read and written.
 */
package com.quatalix.edp.streams.designer.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@SuppressWarnings("serial")
@Entity
@Table(name = "schemaregisty_properties")
public class SchemaRegistry extends CommonField {

	/**
	 * Primary key generated by the provider under AUTO; null on a fresh instance until the entity
	 * is persisted or setId is called.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private Long id;
	/**
	 * Cluster reference kept as a bare Long with no relationship mapping, so nothing in this class
	 * checks that the cluster exists.
	 */
	private Long clusterId;
	/** 
	 * schemaRegistryProperties
	 */
	private String schemaRegistryKafkastoreBootstrapServers;
	private String schemaRegistryHostName;
	private String schemaRegistryListeners;
	/**
	 * Security protocol, SASL mechanism and JAAS config are independent Strings, and nothing here
	 * keeps them consistent with each other, so a caller changing one may also have to change the
	 * others.
	 */
	private String schemaRegistryKafkastoreSecurityProtocol;
	private String schemaRegistryKafkastoreSaslJaasConfig;
	private String schemaRegistryKafkastoreSaslMechanism;
	private String schemaRegistryKafkastoreSslTruststoreLocation;
	/**
	 * Truststore credentials are a single String, set and returned unchanged.
	 */
	private String schemaRegistryKafkastoreSslTruststoreCredentials;
	/**
	 * Endpoint identification algorithm held as a String with no check against allowed values.
	 */
	private String schemaRegistryKafkastoreSslEndpointIdentificationAlgorithm;
	/**
	 * Root log level stored as free text, so a misspelled level is saved as given.
	 */
	private String schemaRegistryLog4jRootLoglevel;

	/**
	 * Accessors are pass-through: each getter returns its field and each setter replaces it,
	 * accepting null.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getClusterId() {
		return clusterId;
	}

	public void setClusterId(Long clusterId) {
		this.clusterId = clusterId;
	}

	public String getSchemaRegistryKafkastoreBootstrapServers() {
		return schemaRegistryKafkastoreBootstrapServers;
	}

	public void setSchemaRegistryKafkastoreBootstrapServers(
			String schemaRegistryKafkastoreBootstrapServers) {
		this.schemaRegistryKafkastoreBootstrapServers = schemaRegistryKafkastoreBootstrapServers;
	}

	public String getSchemaRegistryHostName() {
		return schemaRegistryHostName;
	}

	public void setSchemaRegistryHostName(String schemaRegistryHostName) {
		this.schemaRegistryHostName = schemaRegistryHostName;
	}

	public String getSchemaRegistryListeners() {
		return schemaRegistryListeners;
	}

	public void setSchemaRegistryListeners(String schemaRegistryListeners) {
		this.schemaRegistryListeners = schemaRegistryListeners;
	}

	public String getSchemaRegistryKafkastoreSecurityProtocol() {
		return schemaRegistryKafkastoreSecurityProtocol;
	}

	public void setSchemaRegistryKafkastoreSecurityProtocol(
			String schemaRegistryKafkastoreSecurityProtocol) {
		this.schemaRegistryKafkastoreSecurityProtocol = schemaRegistryKafkastoreSecurityProtocol;
	}

	public String getSchemaRegistryKafkastoreSaslJaasConfig() {
		return schemaRegistryKafkastoreSaslJaasConfig;
	}

	public void setSchemaRegistryKafkastoreSaslJaasConfig(
			String schemaRegistryKafkastoreSaslJaasConfig) {
		this.schemaRegistryKafkastoreSaslJaasConfig = schemaRegistryKafkastoreSaslJaasConfig;
	}

	public String getSchemaRegistryKafkastoreSaslMechanism() {
		return schemaRegistryKafkastoreSaslMechanism;
	}

	public void setSchemaRegistryKafkastoreSaslMechanism(
			String schemaRegistryKafkastoreSaslMechanism) {
		this.schemaRegistryKafkastoreSaslMechanism = schemaRegistryKafkastoreSaslMechanism;
	}

	public String getSchemaRegistryKafkastoreSslTruststoreLocation() {
		return schemaRegistryKafkastoreSslTruststoreLocation;
	}

	public void setSchemaRegistryKafkastoreSslTruststoreLocation(
			String schemaRegistryKafkastoreSslTruststoreLocation) {
		this.schemaRegistryKafkastoreSslTruststoreLocation = schemaRegistryKafkastoreSslTruststoreLocation;
	}

	public String getSchemaRegistryKafkastoreSslTruststoreCredentials() {
		return schemaRegistryKafkastoreSslTruststoreCredentials;
	}

	public void setSchemaRegistryKafkastoreSslTruststoreCredentials(
			String schemaRegistryKafkastoreSslTruststoreCredentials) {
		this.schemaRegistryKafkastoreSslTruststoreCredentials = schemaRegistryKafkastoreSslTruststoreCredentials;
	}

	public String getSchemaRegistryKafkastoreSslEndpointIdentificationAlgorithm() {
		return schemaRegistryKafkastoreSslEndpointIdentificationAlgorithm;
	}

	public void setSchemaRegistryKafkastoreSslEndpointIdentificationAlgorithm(
			String schemaRegistryKafkastoreSslEndpointIdentificationAlgorithm) {
		this.schemaRegistryKafkastoreSslEndpointIdentificationAlgorithm = schemaRegistryKafkastoreSslEndpointIdentificationAlgorithm;
	}

	public String getSchemaRegistryLog4jRootLoglevel() {
		return schemaRegistryLog4jRootLoglevel;
	}

	public void setSchemaRegistryLog4jRootLoglevel(
			String schemaRegistryLog4jRootLoglevel) {
		this.schemaRegistryLog4jRootLoglevel = schemaRegistryLog4jRootLoglevel;
	}

}
