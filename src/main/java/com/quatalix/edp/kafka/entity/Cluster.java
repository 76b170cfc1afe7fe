/*
 * JPA entity holding one cluster's endpoints, credentials and tuning settings; it is also the JSON
 * body of the /cluster endpoints. ConfigurationUtils.init copies the ZooKeeper host, the broker,
 * schema registry, Connect, KSQL, JMX and alert addresses, and the username and password into
 * Config. The JMX, consumer, cache and thread-pool settings and the API key pair are only stored
 * and returned. The one-to-one link to Client is owned by Client and kept out of JSON.
 */
package com.quatalix.edp.kafka.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;

@Entity
public class Cluster {

	/**
	 * The persistence provider generates the id with AUTO strategy. As a primitive long it reads
	 * 0, never null, before the first save.
	 */
	@Id // for primary key
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id") // for column name
	private long id;
	/**
	 * The name is free text; nothing here requires it to be present or unique.
	 */
	private String name;
	/**
	 * ConfigurationUtils.init copies this into Config's cluster URL, which connection() gives
	 * ZooKeeper as its connect string, such as a host:port list.
	 */
	private String zookeeperHost;
	/**
	 * This becomes Config's broker URL when the cluster is connected.
	 */
	private String bootstrapServers;
	/**
	 * The schema registry, Connect and KSQL addresses are each kept as one string and passed to
	 * Config as they are; nothing here splits them.
	 */
	private String schemaRegistryUrls;
	private String connectUrls;
	private String ksqlUrls;
	/**
	 * jmxUrl and alertUrl are also copied into Config by init.
	 */
	private String jmxUrl;
	private String alertUrl;
	/**
	 * These primitive flags stay false when a JSON body omits them, and ConfigurationUtils reads
	 * none of them.
	 */
	private boolean enableJmx;
	/**
	 * These JMX credentials are only stored; they are not the username and password pair that
	 * Config receives.
	 */
	private String jmxAuthUserName;
	private String jmxAuthPassword;
	private boolean jmxWithSsl;
	private boolean pollConsumerInfo;
	private boolean filterOutInactiveConsumer;
	private boolean enableLogKafka;
	private boolean enableOffsetCache;
	private boolean displayBrokerAndTopicSize;
	/**
	 * The int settings default to 0 when left out of the JSON body. No range check is made, so 0
	 * or negative values are stored as given.
	 */
	private int brokerViewUpdatePeriodSeconds;
	private int clusterManagerThreadPoolSize;
	private int clusterManagerThreadPoolQueueSize;
	private int kafkaCommandThreadPoolSize;
	private int kafkaCommandThreadPoolQueueSize;
	private int logkafkaCommandThreadPoolSize;
	private int logkafkaCommandThreadPoolQueueSize;
	private int logkafkaUpdatePeriodSeconds;
	private int partitionOffsetCacheTimeoutSecs;
	private int brokerViewThreadPoolSize;
	private int brokerViewThreadPoolQueueSize;
	private int offsetCacheThreadPoolSize;
	private int offsetCacheThreadPoolQueueSize;
	private int kafkaAdminClientThreadPoolSize;
	private int kafkaAdminClientThreadPoolQueueSize;
	private int kafkaManagedOffsetMetadataCheckMillis;
	private int kafkaManagedOffsetGroupCacheSize;
	private int kafkaManagedOffsetGroupExpireDays;
	/**
	 * These are plain strings with no check against a set of allowed values.
	 */
	private String securityProtocol;
	private String sslMechanism;
	/**
	 * These two are what ConfigurationUtils.init assigns straight to Config.username and
	 * Config.password.
	 */
	private String username;
	private String password;
	/**
	 * apiKey and apiSecret are persisted and returned, but they are not handed to Config.
	 */
	private String apiKey;
	private String apiSecret;

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getApiSecret() {
		return apiSecret;
	}

	public void setApiSecret(String apiSecret) {
		this.apiSecret = apiSecret;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getId() {
		return id;
	}

	/**
	 * A JSON body can carry an id. /cluster/add and /cluster/update pass the body to the same
	 * clusterService.save, so the id sent is what distinguishes them for storage.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getZookeeperHost() {
		return zookeeperHost;
	}

	public void setZookeeperHost(String zookeeperHost) {
		this.zookeeperHost = zookeeperHost;
	}

	/**
	 * Boolean accessors use the "is" prefix, which bean-style JSON binding maps to property names
	 * such as enableJmx.
	 */
	public boolean isEnableJmx() {
		return enableJmx;
	}

	public void setEnableJmx(boolean enableJmx) {
		this.enableJmx = enableJmx;
	}

	public String getJmxAuthUserName() {
		return jmxAuthUserName;
	}

	public void setJmxAuthUserName(String jmxAuthUserName) {
		this.jmxAuthUserName = jmxAuthUserName;
	}

	public String getJmxAuthPassword() {
		return jmxAuthPassword;
	}

	public void setJmxAuthPassword(String jmxAuthPassword) {
		this.jmxAuthPassword = jmxAuthPassword;
	}

	public boolean isJmxWithSsl() {
		return jmxWithSsl;
	}

	public void setJmxWithSsl(boolean jmxWithSsl) {
		this.jmxWithSsl = jmxWithSsl;
	}

	public boolean isPollConsumerInfo() {
		return pollConsumerInfo;
	}

	public void setPollConsumerInfo(boolean pollConsumerInfo) {
		this.pollConsumerInfo = pollConsumerInfo;
	}

	public boolean isFilterOutInactiveConsumer() {
		return filterOutInactiveConsumer;
	}

	public void setFilterOutInactiveConsumer(boolean filterOutInactiveConsumer) {
		this.filterOutInactiveConsumer = filterOutInactiveConsumer;
	}

	public boolean isEnableLogKafka() {
		return enableLogKafka;
	}

	public void setEnableLogKafka(boolean enableLogKafka) {
		this.enableLogKafka = enableLogKafka;
	}

	public boolean isEnableOffsetCache() {
		return enableOffsetCache;
	}

	public void setEnableOffsetCache(boolean enableOffsetCache) {
		this.enableOffsetCache = enableOffsetCache;
	}

	public boolean isDisplayBrokerAndTopicSize() {
		return displayBrokerAndTopicSize;
	}

	public void setDisplayBrokerAndTopicSize(boolean displayBrokerAndTopicSize) {
		this.displayBrokerAndTopicSize = displayBrokerAndTopicSize;
	}

	public int getBrokerViewUpdatePeriodSeconds() {
		return brokerViewUpdatePeriodSeconds;
	}

	public void setBrokerViewUpdatePeriodSeconds(int brokerViewUpdatePeriodSeconds) {
		this.brokerViewUpdatePeriodSeconds = brokerViewUpdatePeriodSeconds;
	}

	public int getClusterManagerThreadPoolSize() {
		return clusterManagerThreadPoolSize;
	}

	public void setClusterManagerThreadPoolSize(int clusterManagerThreadPoolSize) {
		this.clusterManagerThreadPoolSize = clusterManagerThreadPoolSize;
	}

	public int getClusterManagerThreadPoolQueueSize() {
		return clusterManagerThreadPoolQueueSize;
	}

	public void setClusterManagerThreadPoolQueueSize(int clusterManagerThreadPoolQueueSize) {
		this.clusterManagerThreadPoolQueueSize = clusterManagerThreadPoolQueueSize;
	}

	public int getKafkaCommandThreadPoolSize() {
		return kafkaCommandThreadPoolSize;
	}

	public void setKafkaCommandThreadPoolSize(int kafkaCommandThreadPoolSize) {
		this.kafkaCommandThreadPoolSize = kafkaCommandThreadPoolSize;
	}

	public int getKafkaCommandThreadPoolQueueSize() {
		return kafkaCommandThreadPoolQueueSize;
	}

	public void setKafkaCommandThreadPoolQueueSize(int kafkaCommandThreadPoolQueueSize) {
		this.kafkaCommandThreadPoolQueueSize = kafkaCommandThreadPoolQueueSize;
	}

	public int getLogkafkaCommandThreadPoolSize() {
		return logkafkaCommandThreadPoolSize;
	}

	public void setLogkafkaCommandThreadPoolSize(int logkafkaCommandThreadPoolSize) {
		this.logkafkaCommandThreadPoolSize = logkafkaCommandThreadPoolSize;
	}

	public int getLogkafkaCommandThreadPoolQueueSize() {
		return logkafkaCommandThreadPoolQueueSize;
	}

	public void setLogkafkaCommandThreadPoolQueueSize(int logkafkaCommandThreadPoolQueueSize) {
		this.logkafkaCommandThreadPoolQueueSize = logkafkaCommandThreadPoolQueueSize;
	}

	public int getLogkafkaUpdatePeriodSeconds() {
		return logkafkaUpdatePeriodSeconds;
	}

	public void setLogkafkaUpdatePeriodSeconds(int logkafkaUpdatePeriodSeconds) {
		this.logkafkaUpdatePeriodSeconds = logkafkaUpdatePeriodSeconds;
	}

	public int getPartitionOffsetCacheTimeoutSecs() {
		return partitionOffsetCacheTimeoutSecs;
	}

	public void setPartitionOffsetCacheTimeoutSecs(int partitionOffsetCacheTimeoutSecs) {
		this.partitionOffsetCacheTimeoutSecs = partitionOffsetCacheTimeoutSecs;
	}

	public int getBrokerViewThreadPoolSize() {
		return brokerViewThreadPoolSize;
	}

	public void setBrokerViewThreadPoolSize(int brokerViewThreadPoolSize) {
		this.brokerViewThreadPoolSize = brokerViewThreadPoolSize;
	}

	public int getBrokerViewThreadPoolQueueSize() {
		return brokerViewThreadPoolQueueSize;
	}

	public void setBrokerViewThreadPoolQueueSize(int brokerViewThreadPoolQueueSize) {
		this.brokerViewThreadPoolQueueSize = brokerViewThreadPoolQueueSize;
	}

	public int getOffsetCacheThreadPoolSize() {
		return offsetCacheThreadPoolSize;
	}

	public void setOffsetCacheThreadPoolSize(int offsetCacheThreadPoolSize) {
		this.offsetCacheThreadPoolSize = offsetCacheThreadPoolSize;
	}

	public int getOffsetCacheThreadPoolQueueSize() {
		return offsetCacheThreadPoolQueueSize;
	}

	public void setOffsetCacheThreadPoolQueueSize(int offsetCacheThreadPoolQueueSize) {
		this.offsetCacheThreadPoolQueueSize = offsetCacheThreadPoolQueueSize;
	}

	public int getKafkaAdminClientThreadPoolSize() {
		return kafkaAdminClientThreadPoolSize;
	}

	public void setKafkaAdminClientThreadPoolSize(int kafkaAdminClientThreadPoolSize) {
		this.kafkaAdminClientThreadPoolSize = kafkaAdminClientThreadPoolSize;
	}

	public int getKafkaAdminClientThreadPoolQueueSize() {
		return kafkaAdminClientThreadPoolQueueSize;
	}

	public void setKafkaAdminClientThreadPoolQueueSize(int kafkaAdminClientThreadPoolQueueSize) {
		this.kafkaAdminClientThreadPoolQueueSize = kafkaAdminClientThreadPoolQueueSize;
	}

	public int getKafkaManagedOffsetMetadataCheckMillis() {
		return kafkaManagedOffsetMetadataCheckMillis;
	}

	public void setKafkaManagedOffsetMetadataCheckMillis(int kafkaManagedOffsetMetadataCheckMillis) {
		this.kafkaManagedOffsetMetadataCheckMillis = kafkaManagedOffsetMetadataCheckMillis;
	}

	public int getKafkaManagedOffsetGroupCacheSize() {
		return kafkaManagedOffsetGroupCacheSize;
	}

	public void setKafkaManagedOffsetGroupCacheSize(int kafkaManagedOffsetGroupCacheSize) {
		this.kafkaManagedOffsetGroupCacheSize = kafkaManagedOffsetGroupCacheSize;
	}

	public int getKafkaManagedOffsetGroupExpireDays() {
		return kafkaManagedOffsetGroupExpireDays;
	}

	public void setKafkaManagedOffsetGroupExpireDays(int kafkaManagedOffsetGroupExpireDays) {
		this.kafkaManagedOffsetGroupExpireDays = kafkaManagedOffsetGroupExpireDays;
	}

	public String getSecurityProtocol() {
		return securityProtocol;
	}

	public void setSecurityProtocol(String securityProtocol) {
		this.securityProtocol = securityProtocol;
	}

	public String getSslMechanism() {
		return sslMechanism;
	}

	public void setSslMechanism(String sslMechanism) {
		this.sslMechanism = sslMechanism;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBootstrapServers() {
		return bootstrapServers;
	}

	public void setBootstrapServers(String bootstrapServers) {
		this.bootstrapServers = bootstrapServers;
	}

	public String getSchemaRegistryUrls() {
		return schemaRegistryUrls;
	}

	public void setSchemaRegistryUrls(String schemaRegistryUrls) {
		this.schemaRegistryUrls = schemaRegistryUrls;
	}

	public String getConnectUrls() {
		return connectUrls;
	}

	public void setConnectUrls(String connectUrls) {
		this.connectUrls = connectUrls;
	}

	public String getKsqlUrls() {
		return ksqlUrls;
	}

	public void setKsqlUrls(String ksqlUrls) {
		this.ksqlUrls = ksqlUrls;
	}

	/**
	 * For an entity built from a JSON body this is null, because the property is ignored on input.
	 * Otherwise it returns whatever the mapping loaded.
	 */
	public Client getClient() {
		return client;
	}

	/**
	 * Setting the link only here does not change the stored relationship, because mappedBy makes
	 * Client's cluster field the side JPA writes.
	 */
	public void setClient(Client client) {
		this.client = client;
	}

	/**
	 * init passes this URL to Config without looking at enableJmx or jmxWithSsl, so it is handed
	 * on even when enableJmx is false.
	 */
	public String getJmxUrl() {
		return jmxUrl;
	}

	public void setJmxUrl(String jmxUrl) {
		this.jmxUrl = jmxUrl;
	}

	public String getAlertUrl() {
		return alertUrl;
	}

	public void setAlertUrl(String alertUrl) {
		this.alertUrl = alertUrl;
	}

	@JsonIgnore
	@OneToOne(mappedBy = "cluster")
	private Client client;

}
