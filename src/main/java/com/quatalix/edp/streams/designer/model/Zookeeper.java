/*
 * Persists one set of ZooKeeper settings as a JPA entity in table zookeeper_properties, tied to a
 * cluster by the plain clusterId number. Tick time and the two limits are nullable Long values, id
 * and clusterId are Long keys, and the rest are Strings; the setters store all of them unchanged
 * with no checks. The two-argument constructor fills only the inherited host and port through the
 * CommonField setters, leaving every field declared here null. Fields without @Column take their
 * column names from the provider's default naming.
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
@Table(name = "zookeeper_properties")
public class Zookeeper extends CommonField {

	/**
	 * No-argument constructor that JPA needs to create instances when loading rows; it sets
	 * nothing, so every field declared here starts null.
	 */
	public Zookeeper(){};
	/**
	 * Convenience constructor that passes host and port to the inherited setters; id stays null
	 * until the entity is persisted.
	 */
	public Zookeeper(String host,Integer port){
		super.setHost(host);
		super.setPort(port);
	}
	
	/**
	 * Generated primary key under the AUTO strategy, assigned by the provider when the entity is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private Long id;
	private Long clusterId;
	private String zookeeperServerId;
	/**
	 * Client port is a String here and is separate from the inherited Integer port set by the
	 * two-argument constructor; updating one never updates the other.
	 */
	private String zookeeperClientPort;
	/**
	 * Tick time and the init and sync limits are boxed Long values, so null means unset, and
	 * unboxing a null into a long throws NullPointerException.
	 */
	private Long zookeeperTickTime;
	private Long zookeeperInitLimit;
	private Long zookeeperSyncLimit;
	/**
	 * Log4j logger list and levels kept as free text, with no check on level names.
	 */
	private String kafkaLog4jLoggers;
	private String kafkaLog4jRootLoglevel;
	private String kafkaToolsLog4jLoglevel;
	private String zookeeperDataDir;
	private String zookeeperAutopurgePurgeinterval;
	private String zookeeperMaxClientCnxns;
	/**
	 * These settings are Strings, so any on/off value is kept as whatever text the caller stored.
	 */
	private String zookeeperJaasLoginRenew;
	private String zookeeperKerberosRemoveHostFromPrincipal;
	private String zookeeperKerberosRemoveRealmFromPrincipal;
	private String kafkaOpts;
	/**
	 * Server list held as one String; how multiple servers are joined is left to the code that
	 * writes and reads it.
	 */
	private String zookeeperServers;

	/**
	 * Accessors are pass-through: each getter returns its field and each setter replaces it,
	 * accepting null; their order differs from the field order, which has no effect on behaviour.
	 */
	public String getZookeeperJaasLoginRenew() {
		return zookeeperJaasLoginRenew;
	}

	public void setZookeeperJaasLoginRenew(String zookeeperJaasLoginRenew) {
		this.zookeeperJaasLoginRenew = zookeeperJaasLoginRenew;
	}

	public String getZookeeperKerberosRemoveHostFromPrincipal() {
		return zookeeperKerberosRemoveHostFromPrincipal;
	}

	public void setZookeeperKerberosRemoveHostFromPrincipal(
			String zookeeperKerberosRemoveHostFromPrincipal) {
		this.zookeeperKerberosRemoveHostFromPrincipal = zookeeperKerberosRemoveHostFromPrincipal;
	}

	public String getZookeeperKerberosRemoveRealmFromPrincipal() {
		return zookeeperKerberosRemoveRealmFromPrincipal;
	}

	public void setZookeeperKerberosRemoveRealmFromPrincipal(
			String zookeeperKerberosRemoveRealmFromPrincipal) {
		this.zookeeperKerberosRemoveRealmFromPrincipal = zookeeperKerberosRemoveRealmFromPrincipal;
	}

	public String getZookeeperDataDir() {
		return zookeeperDataDir;
	}

	public void setZookeeperDataDir(String zookeeperDataDir) {
		this.zookeeperDataDir = zookeeperDataDir;
	}

	public String getZookeeperAutopurgePurgeinterval() {
		return zookeeperAutopurgePurgeinterval;
	}

	public void setZookeeperAutopurgePurgeinterval(
			String zookeeperAutopurgePurgeinterval) {
		this.zookeeperAutopurgePurgeinterval = zookeeperAutopurgePurgeinterval;
	}

	public String getZookeeperMaxClientCnxns() {
		return zookeeperMaxClientCnxns;
	}

	public void setZookeeperMaxClientCnxns(String zookeeperMaxClientCnxns) {
		this.zookeeperMaxClientCnxns = zookeeperMaxClientCnxns;
	}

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

	public String getZookeeperServerId() {
		return zookeeperServerId;
	}

	public void setZookeeperServerId(String zookeeperServerId) {
		this.zookeeperServerId = zookeeperServerId;
	}

	public String getZookeeperClientPort() {
		return zookeeperClientPort;
	}

	public void setZookeeperClientPort(String zookeeperClientPort) {
		this.zookeeperClientPort = zookeeperClientPort;
	}

	public Long getZookeeperTickTime() {
		return zookeeperTickTime;
	}

	public void setZookeeperTickTime(Long zookeeperTickTime) {
		this.zookeeperTickTime = zookeeperTickTime;
	}

	public Long getZookeeperInitLimit() {
		return zookeeperInitLimit;
	}

	public void setZookeeperInitLimit(Long zookeeperInitLimit) {
		this.zookeeperInitLimit = zookeeperInitLimit;
	}
	
	public Long getZookeeperSyncLimit() {
		return zookeeperSyncLimit;
	}

	public void setZookeeperSyncLimit(Long zookeeperSyncLimit) {
		this.zookeeperSyncLimit = zookeeperSyncLimit;
	}

	public String getKafkaLog4jLoggers() {
		return kafkaLog4jLoggers;
	}

	public void setKafkaLog4jLoggers(String kafkaLog4jLoggers) {
		this.kafkaLog4jLoggers = kafkaLog4jLoggers;
	}

	public String getKafkaLog4jRootLoglevel() {
		return kafkaLog4jRootLoglevel;
	}

	public void setKafkaLog4jRootLoglevel(String kafkaLog4jRootLoglevel) {
		this.kafkaLog4jRootLoglevel = kafkaLog4jRootLoglevel;
	}

	public String getKafkaToolsLog4jLoglevel() {
		return kafkaToolsLog4jLoglevel;
	}

	public void setKafkaToolsLog4jLoglevel(String kafkaToolsLog4jLoglevel) {
		this.kafkaToolsLog4jLoglevel = kafkaToolsLog4jLoglevel;
	}

	public String getKafkaOpts() {
		return kafkaOpts;
	}

	public void setKafkaOpts(String kafkaOpts) {
		this.kafkaOpts = kafkaOpts;
	}

	public String getZookeeperServers() {
		return zookeeperServers;
	}

	public void setZookeeperServers(String zookeeperServers) {
		this.zookeeperServers = zookeeperServers;
	}

	
}
