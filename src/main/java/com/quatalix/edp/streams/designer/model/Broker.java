/*
 * Holds one broker's configuration as a JPA entity persisted to the broker_properties table, with
 * host and port set through setters inherited from CommonField. Every other setting is a private
 * field with a getter and setter pair that stores the value as given, with no parsing, defaults or
 * validation. Format rules such as listener syntax are left to whoever fills or reads the object.
 * Because @Id sits on a field, the persistence provider reads and writes fields directly, and
 * every unannotated field becomes a column under default naming. A broker is tied to its cluster
 * only through the numeric clusterId.
 */
package com.quatalix.edp.streams.designer.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped as an entity so each Broker instance is one row of broker_properties; the host and port
 * columns come from the CommonField superclass, not from fields declared here.
 */
@Entity
@Table(name = "broker_properties")
public class Broker extends CommonField{

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "id")
    private Long id;

    /**
     * A plain number rather than a mapped relation: loading a Broker never loads its cluster, and
     * nothing here checks that the id refers to an existing cluster.
     */
    private Long clusterId;

    private String kafkaListeners;
    private Long kafkaBrokerId;
    private Long kafkaOffsetsTopicReplicationFactor;
    /**
     * Unlike its neighbours this field name starts with a capital letter; under field access the
     * column name derives from this spelling, while the accessors expose it as kafkaLogDirs.
     */
    private String KafkaLogDirs;
    //zookeeper connect
    private String kafkaZookeeperConnect;
    //zookeeper timeout
    private Long kafkaZookeeperConnectionTimeoutMs;
    //listeners about protocal 必须使用逗号分隔，不能有空格。
    private String kafkaAdvertisedListeners;
    //ssl keystore name
    private String kafkaSslKeystoreFilename;
    //ssl keystore password
    private String kafkaSslKeystoreCredentials;
    //ssl clientauth
    private String kafkaSslClientAuth;
    //ssl truststore
    private String kafkaSslTruststoreFilename;
    //ssl trustore password
    private String kafkaSslTruststoreCredentials;
    //ssl key password
    private String kafkaSslKeyCredentials;
    //SASL_SSL,SASL_PLAIN,-大写
    private String kafkaSecurityInterBrokerProtocol;
    //PLAIN,GSSAPI
    private String kafkaSaslEnabledMechanisms;
    /**
     * Stored independently of kafkaSaslEnabledMechanisms; nothing here checks that the
     * inter-broker mechanism appears among the enabled ones.
     */
    private String kafkaSaslMechanismInterBrokerProtocol;
    /**
     * A separate column from kafkaMetricsReporters further down; setting one leaves the other
     * untouched.
     */
    private String kafkaMetricReporters;
    //Bootstrap.servers
    private String confluentMetricsReporterBootstrapServers;
    //zookeeper connect string
    private String confluentMetricsReporterZookeeperConnect;
    /**
     * From here the confluentMetricsReporter fields hold the reporter's own connection settings,
     * kept apart from the broker's kafkaSsl and kafkaSasl values; no code copies values between
     * the two groups.
     */
    private String confluentMetricsReporterSaslJaasConfig;
    private String confluentMetricsReporterSaslMechanism;
    private String confluentMetricsReporterSslTruststoreLocation;
    private String confluentMetricsReporterSslTruststorePassword;
    /**
     * Boxed Long, so null is allowed and distinct from zero when the value has never been set.
     */
    private Long confluentMetricsReporterTopicReplicas;
    private Long confluentMetricsReporterMaxRequestSize;
    private String confluentMetricsReporterTopicCreate;
    private String confluentMetricsReporterSecurityProtocol;


    /**
     * Holds a value independent of kafkaMetricReporters above, despite the near-identical name;
     * both are persisted.
     */
    private String kafkaMetricsReporters;
    private String kafkaOpts;

    /**
     * Kept as one raw string; nothing here splits it into listener and protocol pairs or checks it
     * against kafkaListeners.
     */
    private String kafkaListenerSecurityProtocolMap;

    /**
     * Primitive long, so it can never be null and a new Broker starts at 0, unlike the boxed Long
     * settings above.
     */
    private long kafkaGroupInitialRebalanceDelayMs;

    /**
     * Primitive boolean, so it defaults to false on a new Broker and cannot represent an unset
     * state.
     */
    private boolean confluentMetricsEnable;

    private String confluentSupportCustomerId;

    private String kafkaAuthorizerClassName;
    /**
     * No-argument constructor required by JPA so the provider can instantiate the entity before
     * filling its fields.
     */
    public Broker(){

    }

    /**
     * Sets only the inherited host and port; every other field stays null, 0 or false, and the id
     * stays null until the entity is saved.
     */
    public Broker(String host,int port){
        setHost(host);
        setPort(port);
    }

    public Long getKafkaZookeeperConnectionTimeoutMs() {
        return kafkaZookeeperConnectionTimeoutMs;
    }

    /**
     * Accepts null, which clears the timeout rather than resetting it to any default.
     */
    public void setKafkaZookeeperConnectionTimeoutMs(Long kafkaZookeeperConnectionTimeoutMs) {
        this.kafkaZookeeperConnectionTimeoutMs = kafkaZookeeperConnectionTimeoutMs;
    }

    public String getKafkaListenerSecurityProtocolMap() {
        return kafkaListenerSecurityProtocolMap;
    }

    public void setKafkaListenerSecurityProtocolMap(String kafkaListenerSecurityProtocolMap) {
        this.kafkaListenerSecurityProtocolMap = kafkaListenerSecurityProtocolMap;
    }

    /**
     * Returns 0 when never set, since the backing field is primitive.
     */
    public long getKafkaGroupInitialRebalanceDelayMs() {
        return kafkaGroupInitialRebalanceDelayMs;
    }

    /**
     * Any long is accepted, including negative values.
     */
    public void setKafkaGroupInitialRebalanceDelayMs(long kafkaGroupInitialRebalanceDelayMs) {
        this.kafkaGroupInitialRebalanceDelayMs = kafkaGroupInitialRebalanceDelayMs;
    }

    /**
     * Boolean getter uses the "is" prefix, so bean tooling sees the property as
     * confluentMetricsEnable.
     */
    public boolean isConfluentMetricsEnable() {
        return confluentMetricsEnable;
    }

    public void setConfluentMetricsEnable(boolean confluentMetricsEnable) {
        this.confluentMetricsEnable = confluentMetricsEnable;
    }

    public String getConfluentSupportCustomerId() {
        return confluentSupportCustomerId;
    }

    public void setConfluentSupportCustomerId(String confluentSupportCustomerId) {
        this.confluentSupportCustomerId = confluentSupportCustomerId;
    }

    /**
     * Null for a Broker that has not yet been persisted.
     */
    public Long getId() {
        return id;
    }

    /**
     * Overwriting the id of a managed entity changes its identity as the provider sees it, so this
     * is normally left to the generator.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getClusterId() {
        return clusterId;
    }

    /**
     * Only records the number; it does not move the broker between clusters in any other
     * structure.
     */
    public void setClusterId(Long clusterId) {
        this.clusterId = clusterId;
    }

    public String getKafkaSslKeyCredentials() {
        return kafkaSslKeyCredentials;
    }

    public void setKafkaSslKeyCredentials(String kafkaSslKeyCredentials) {
        this.kafkaSslKeyCredentials = kafkaSslKeyCredentials;
    }

    public Long getKafkaBrokerId() {
        return kafkaBrokerId;
    }

    public void setKafkaBrokerId(Long kafkaBrokerId) {
        this.kafkaBrokerId = kafkaBrokerId;
    }

    public Long getKafkaOffsetsTopicReplicationFactor() {
        return kafkaOffsetsTopicReplicationFactor;
    }

    public void setKafkaOffsetsTopicReplicationFactor(Long kafkaOffsetsTopicReplicationFactor) {
        this.kafkaOffsetsTopicReplicationFactor = kafkaOffsetsTopicReplicationFactor;
    }

    /**
     * Reads the capital-K field, so the property name seen by callers differs from the field name.
     */
    public String getKafkaLogDirs() {
        return KafkaLogDirs;
    }

    /**
     * Assigns without "this." because the capitalised field name differs from the parameter name.
     */
    public void setKafkaLogDirs(String kafkaLogDirs) {
        KafkaLogDirs = kafkaLogDirs;
    }

    public String getKafkaZookeeperConnect() {
        return kafkaZookeeperConnect;
    }

    public void setKafkaZookeeperConnect(String kafkaZookeeperConnect) {
        this.kafkaZookeeperConnect = kafkaZookeeperConnect;
    }

    public String getKafkaAdvertisedListeners() {
        return kafkaAdvertisedListeners;
    }

    public void setKafkaAdvertisedListeners(String kafkaAdvertisedListeners) {
        this.kafkaAdvertisedListeners = kafkaAdvertisedListeners;
    }

    public String getKafkaSslKeystoreFilename() {
        return kafkaSslKeystoreFilename;
    }

    public void setKafkaSslKeystoreFilename(String kafkaSslKeystoreFilename) {
        this.kafkaSslKeystoreFilename = kafkaSslKeystoreFilename;
    }

    public String getKafkaSslKeystoreCredentials() {
        return kafkaSslKeystoreCredentials;
    }

    public void setKafkaSslKeystoreCredentials(String kafkaSslKeystoreCredentials) {
        this.kafkaSslKeystoreCredentials = kafkaSslKeystoreCredentials;
    }

    public String getKafkaSslClientAuth() {
        return kafkaSslClientAuth;
    }

    public void setKafkaSslClientAuth(String kafkaSslClientAuth) {
        this.kafkaSslClientAuth = kafkaSslClientAuth;
    }

    public String getKafkaSslTruststoreFilename() {
        return kafkaSslTruststoreFilename;
    }

    public void setKafkaSslTruststoreFilename(String kafkaSslTruststoreFilename) {
        this.kafkaSslTruststoreFilename = kafkaSslTruststoreFilename;
    }

    public String getKafkaSslTruststoreCredentials() {
        return kafkaSslTruststoreCredentials;
    }

    public void setKafkaSslTruststoreCredentials(String kafkaSslTruststoreCredentials) {
        this.kafkaSslTruststoreCredentials = kafkaSslTruststoreCredentials;
    }

    public String getKafkaSecurityInterBrokerProtocol() {
        return kafkaSecurityInterBrokerProtocol;
    }

    public void setKafkaSecurityInterBrokerProtocol(String kafkaSecurityInterBrokerProtocol) {
        this.kafkaSecurityInterBrokerProtocol = kafkaSecurityInterBrokerProtocol;
    }

    public String getKafkaSaslEnabledMechanisms() {
        return kafkaSaslEnabledMechanisms;
    }

    public void setKafkaSaslEnabledMechanisms(String kafkaSaslEnabledMechanisms) {
        this.kafkaSaslEnabledMechanisms = kafkaSaslEnabledMechanisms;
    }

    public String getKafkaSaslMechanismInterBrokerProtocol() {
        return kafkaSaslMechanismInterBrokerProtocol;
    }

    public void setKafkaSaslMechanismInterBrokerProtocol(String kafkaSaslMechanismInterBrokerProtocol) {
        this.kafkaSaslMechanismInterBrokerProtocol = kafkaSaslMechanismInterBrokerProtocol;
    }

    public String getKafkaMetricReporters() {
        return kafkaMetricReporters;
    }

    public void setKafkaMetricReporters(String kafkaMetricReporters) {
        this.kafkaMetricReporters = kafkaMetricReporters;
    }

    public String getConfluentMetricsReporterBootstrapServers() {
        return confluentMetricsReporterBootstrapServers;
    }

    public void setConfluentMetricsReporterBootstrapServers(String confluentMetricsReporterBootstrapServers) {
        this.confluentMetricsReporterBootstrapServers = confluentMetricsReporterBootstrapServers;
    }

    public String getConfluentMetricsReporterZookeeperConnect() {
        return confluentMetricsReporterZookeeperConnect;
    }

    public void setConfluentMetricsReporterZookeeperConnect(String confluentMetricsReporterZookeeperConnect) {
        this.confluentMetricsReporterZookeeperConnect = confluentMetricsReporterZookeeperConnect;
    }

    public String getConfluentMetricsReporterSaslJaasConfig() {
        return confluentMetricsReporterSaslJaasConfig;
    }

    public void setConfluentMetricsReporterSaslJaasConfig(String confluentMetricsReporterSaslJaasConfig) {
        this.confluentMetricsReporterSaslJaasConfig = confluentMetricsReporterSaslJaasConfig;
    }

    public String getConfluentMetricsReporterSaslMechanism() {
        return confluentMetricsReporterSaslMechanism;
    }

    public void setConfluentMetricsReporterSaslMechanism(String confluentMetricsReporterSaslMechanism) {
        this.confluentMetricsReporterSaslMechanism = confluentMetricsReporterSaslMechanism;
    }

    public String getConfluentMetricsReporterSslTruststoreLocation() {
        return confluentMetricsReporterSslTruststoreLocation;
    }

    public void setConfluentMetricsReporterSslTruststoreLocation(String confluentMetricsReporterSslTruststoreLocation) {
        this.confluentMetricsReporterSslTruststoreLocation = confluentMetricsReporterSslTruststoreLocation;
    }

    public String getConfluentMetricsReporterSslTruststorePassword() {
        return confluentMetricsReporterSslTruststorePassword;
    }

    public void setConfluentMetricsReporterSslTruststorePassword(String confluentMetricsReporterSslTruststorePassword) {
        this.confluentMetricsReporterSslTruststorePassword = confluentMetricsReporterSslTruststorePassword;
    }

    /**
     * May return null, so unboxing into a primitive long at the caller throws NullPointerException
     * when unset.
     */
    public Long getConfluentMetricsReporterTopicReplicas() {
        return confluentMetricsReporterTopicReplicas;
    }

    public void setConfluentMetricsReporterTopicReplicas(Long confluentMetricsReporterTopicReplicas) {
        this.confluentMetricsReporterTopicReplicas = confluentMetricsReporterTopicReplicas;
    }

    /**
     * Same null rule as the other boxed Long getters: callers must check before unboxing.
     */
    public Long getConfluentMetricsReporterMaxRequestSize() {
        return confluentMetricsReporterMaxRequestSize;
    }

    public void setConfluentMetricsReporterMaxRequestSize(Long confluentMetricsReporterMaxRequestSize) {
        this.confluentMetricsReporterMaxRequestSize = confluentMetricsReporterMaxRequestSize;
    }



    public String getConfluentMetricsReporterTopicCreate() {
        return confluentMetricsReporterTopicCreate;
    }

    public void setConfluentMetricsReporterTopicCreate(String confluentMetricsReporterTopicCreate) {
        this.confluentMetricsReporterTopicCreate = confluentMetricsReporterTopicCreate;
    }

    public String getConfluentMetricsReporterSecurityProtocol() {
        return confluentMetricsReporterSecurityProtocol;
    }

    public void setConfluentMetricsReporterSecurityProtocol(String confluentMetricsReporterSecurityProtocol) {
        this.confluentMetricsReporterSecurityProtocol = confluentMetricsReporterSecurityProtocol;
    }

    /**
     * Returns the second reporters field, not the one behind getKafkaMetricReporters.
     */
    public String getKafkaMetricsReporters() {
        return kafkaMetricsReporters;
    }

    public void setKafkaMetricsReporters(String kafkaMetricsReporters) {
        this.kafkaMetricsReporters = kafkaMetricsReporters;
    }

    public String getKafkaOpts() {
        return kafkaOpts;
    }

    public void setKafkaOpts(String kafkaOpts) {
        this.kafkaOpts = kafkaOpts;
    }

    public String getKafkaListeners() {
        return kafkaListeners;
    }

    /**
     * Stored verbatim; whitespace or separators are not normalised.
     */
    public void setKafkaListeners(String kafkaListeners) {
        this.kafkaListeners = kafkaListeners;
    }

    public String getKafkaAuthorizerClassName() {
        return kafkaAuthorizerClassName;
    }

    /**
     * Stores the name only; no class is loaded or checked when it is set.
     */
    public void setKafkaAuthorizerClassName(String kafkaAuthorizerClassName) {
        this.kafkaAuthorizerClassName = kafkaAuthorizerClassName;
    }
}
