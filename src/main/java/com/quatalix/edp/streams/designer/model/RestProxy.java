/*
 * Persists one set of REST proxy settings as a JPA entity in table restproxy_properties, with each
 * row tied to a cluster only through the plain clusterId number. Apart from the two Long keys,
 * every value is a free-form String that the setters store unchanged and the getters return as
 * stored. No format, range or null check happens here, so callers must validate before saving.
 * Fields without @Column take their column names from the persistence provider's default naming,
 * so renaming a field can change the column it maps to.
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
@Table(name = "restproxy_properties")
public class RestProxy extends CommonField {

	/**
	 * Primary key filled in by the provider under the AUTO strategy, which leaves the choice of
	 * generation method to the provider and database; it stays null on a new instance until
	 * persisted unless setId is called.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private Long id;
	/**
	 * Links this row to a cluster by number only; as a plain Long with no relationship mapping,
	 * this class declares no foreign key or cascade, and null is accepted.
	 */
	private Long clusterId;
	/** 
	 * kafkaRestProperties 
	 */
	private String kafkaRestHostName;
	/**
	 * Bootstrap server list held as one String; any separator or host:port format is left to
	 * whoever writes and reads it.
	 */
	private String kafkaRestBootstrapServers;
	private String kafkaRestListeners;
	private String kafkaRestSchemaRegistryUrl;
	/**
	 * Server-side TLS settings: the location fields hold paths and the password fields hold
	 * secrets, all set and returned unchanged as plain String values.
	 */
	private String kafkaRestSslTruststoreLocation;
	private String kafkaRestSslTruststorePassword;
	private String kafkaRestSslKeystoreLocation;
	private String kafkaRestSslKeystorePassword;
	private String kafkaRestSslKeyPassword;
	private String kafkaRestSslClientAuth;
	/**
	 * This and the following client fields form a second group, separate from the kafkaRestSsl
	 * fields above, so changing one group never alters the other.
	 */
	private String kafkaRestClientSecurityProtocol;
	private String kafkaRestClientSslTruststoreLocation;
	private String kafkaRestClientSslTruststorePassword;
	private String kafkaRestClientSslKeystoreLocation;
	private String kafkaRestClientSslKeystorePassword;
	private String kafkaRestClientSslKeyPassword;
	private String kafkaRestClientSaslMechanism;
	/**
	 * JAAS configuration stored as one String, so a multi-part login setting must be packed into
	 * this single value.
	 */
	private String kafkaRestClientSaslJaasConfig;
	/**
	 * Free-form option strings; none of the three is parsed or split by this class.
	 */
	private String kafkarestOpts;
	private String schemaRegistryOpts;
	private String kafkarestHeapOpts;

	/**
	 * Accessors below are plain pass-through: each getter returns its field and each setter
	 * overwrites it, with null allowed and no effect on other fields.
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

	public String getKafkaRestHostName() {
		return kafkaRestHostName;
	}

	public void setKafkaRestHostName(String kafkaRestHostName) {
		this.kafkaRestHostName = kafkaRestHostName;
	}

	public String getKafkaRestBootstrapServers() {
		return kafkaRestBootstrapServers;
	}

	public void setKafkaRestBootstrapServers(String kafkaRestBootstrapServers) {
		this.kafkaRestBootstrapServers = kafkaRestBootstrapServers;
	}

	public String getKafkaRestListeners() {
		return kafkaRestListeners;
	}

	public void setKafkaRestListeners(String kafkaRestListeners) {
		this.kafkaRestListeners = kafkaRestListeners;
	}

	public String getKafkaRestSchemaRegistryUrl() {
		return kafkaRestSchemaRegistryUrl;
	}

	public void setKafkaRestSchemaRegistryUrl(String kafkaRestSchemaRegistryUrl) {
		this.kafkaRestSchemaRegistryUrl = kafkaRestSchemaRegistryUrl;
	}

	public String getKafkaRestSslTruststoreLocation() {
		return kafkaRestSslTruststoreLocation;
	}

	public void setKafkaRestSslTruststoreLocation(
			String kafkaRestSslTruststoreLocation) {
		this.kafkaRestSslTruststoreLocation = kafkaRestSslTruststoreLocation;
	}

	public String getKafkaRestSslTruststorePassword() {
		return kafkaRestSslTruststorePassword;
	}

	public void setKafkaRestSslTruststorePassword(
			String kafkaRestSslTruststorePassword) {
		this.kafkaRestSslTruststorePassword = kafkaRestSslTruststorePassword;
	}

	public String getKafkaRestSslKeystoreLocation() {
		return kafkaRestSslKeystoreLocation;
	}

	public void setKafkaRestSslKeystoreLocation(String kafkaRestSslKeystoreLocation) {
		this.kafkaRestSslKeystoreLocation = kafkaRestSslKeystoreLocation;
	}

	public String getKafkaRestSslKeystorePassword() {
		return kafkaRestSslKeystorePassword;
	}

	public void setKafkaRestSslKeystorePassword(
			String kafkaRestSslKeystorePassword) {
		this.kafkaRestSslKeystorePassword = kafkaRestSslKeystorePassword;
	}

	public String getKafkaRestSslKeyPassword() {
		return kafkaRestSslKeyPassword;
	}

	public void setKafkaRestSslKeyPassword(String kafkaRestSslKeyPassword) {
		this.kafkaRestSslKeyPassword = kafkaRestSslKeyPassword;
	}

	public String getKafkaRestSslClientAuth() {
		return kafkaRestSslClientAuth;
	}

	public void setKafkaRestSslClientAuth(String kafkaRestSslClientAuth) {
		this.kafkaRestSslClientAuth = kafkaRestSslClientAuth;
	}

	public String getKafkaRestClientSecurityProtocol() {
		return kafkaRestClientSecurityProtocol;
	}

	public void setKafkaRestClientSecurityProtocol(
			String kafkaRestClientSecurityProtocol) {
		this.kafkaRestClientSecurityProtocol = kafkaRestClientSecurityProtocol;
	}

	public String getKafkaRestClientSslTruststoreLocation() {
		return kafkaRestClientSslTruststoreLocation;
	}

	public void setKafkaRestClientSslTruststoreLocation(
			String kafkaRestClientSslTruststoreLocation) {
		this.kafkaRestClientSslTruststoreLocation = kafkaRestClientSslTruststoreLocation;
	}

	public String getKafkaRestClientSslTruststorePassword() {
		return kafkaRestClientSslTruststorePassword;
	}

	public void setKafkaRestClientSslTruststorePassword(
			String kafkaRestClientSslTruststorePassword) {
		this.kafkaRestClientSslTruststorePassword = kafkaRestClientSslTruststorePassword;
	}

	public String getKafkaRestClientSslKeystoreLocation() {
		return kafkaRestClientSslKeystoreLocation;
	}

	public void setKafkaRestClientSslKeystoreLocation(
			String kafkaRestClientSslKeystoreLocation) {
		this.kafkaRestClientSslKeystoreLocation = kafkaRestClientSslKeystoreLocation;
	}

	public String getKafkaRestClientSslKeystorePassword() {
		return kafkaRestClientSslKeystorePassword;
	}

	public void setKafkaRestClientSslKeystorePassword(
			String kafkaRestClientSslKeystorePassword) {
		this.kafkaRestClientSslKeystorePassword = kafkaRestClientSslKeystorePassword;
	}

	public String getKafkaRestClientSslKeyPassword() {
		return kafkaRestClientSslKeyPassword;
	}

	public void setKafkaRestClientSslKeyPassword(
			String kafkaRestClientSslKeyPassword) {
		this.kafkaRestClientSslKeyPassword = kafkaRestClientSslKeyPassword;
	}

	public String getKafkaRestClientSaslMechanism() {
		return kafkaRestClientSaslMechanism;
	}

	public void setKafkaRestClientSaslMechanism(
			String kafkaRestClientSaslMechanism) {
		this.kafkaRestClientSaslMechanism = kafkaRestClientSaslMechanism;
	}

	public String getKafkaRestClientSaslJaasConfig() {
		return kafkaRestClientSaslJaasConfig;
	}

	public void setKafkaRestClientSaslJaasConfig(
			String kafkaRestClientSaslJaasConfig) {
		this.kafkaRestClientSaslJaasConfig = kafkaRestClientSaslJaasConfig;
	}

	/**
	 * The lowercase "rest" in kafkarestOpts and kafkarestHeapOpts differs from the kafkaRest
	 * prefix used elsewhere, which matters to any code that binds by property name.
	 */
	public String getKafkarestOpts() {
		return kafkarestOpts;
	}

	public void setKafkarestOpts(String kafkarestOpts) {
		this.kafkarestOpts = kafkarestOpts;
	}

	public String getSchemaRegistryOpts() {
		return schemaRegistryOpts;
	}

	public void setSchemaRegistryOpts(String schemaRegistryOpts) {
		this.schemaRegistryOpts = schemaRegistryOpts;
	}

	public String getKafkarestHeapOpts() {
		return kafkarestHeapOpts;
	}

	public void setKafkarestHeapOpts(String kafkarestHeapOpts) {
		this.kafkarestHeapOpts = kafkarestHeapOpts;
	}
	
}
