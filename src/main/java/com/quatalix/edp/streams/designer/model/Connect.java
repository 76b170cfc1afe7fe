/*
 * Holds one Kafka Connect worker's settings as a JPA entity stored in the connect_properties
 * table, with Jackson binding and Lombok accessors so the same object can be read from JSON and
 * persisted. Each field is one setting kept as a single column value.
 */
package com.quatalix.edp.streams.designer.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Lombok generates a getter and setter for every field. Because ignoreUnknown is set, JSON with
 * extra keys still binds and the extra keys are dropped.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
@Entity
@Table(name = "connect_properties")
public class Connect extends CommonField {
    /**
     * This is the primary key. With GenerationType.AUTO the persistence provider picks how ids are
     * generated, and the value stays null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy= GenerationType.AUTO)
    @Column(name = "id")
    private Long id;
    /**
     * The cluster is stored only as a raw numeric id, not as a JPA relation, so loading this
     * entity performs no join or cascade.
     */
    private Long clusterId;
    private String connectBootstrapServers;
    /**
     * Integer settings are boxed, so a value missing from the input stays null rather than
     * becoming zero.
     */
    private Integer connectRestPort;
    private String connectListeners;
    private String connectGroupId;
    private String connectProducerClientId;
    private String connectConfigStorageTopic;
    private String connectOffsetStorageTopic;
    private String connectStatusStorageTopic;
    private Integer connectReplicationFactor;
    private Integer connectConfigStorageReplicationFactor;
    private Integer connectOffsetStorageReplicationFactor;
    private Integer connectStatusStorageReplicationFactor;
    private String connectKeyConverter;
    private String connectValueConverter;
    private String connectInternalKeyConverter;
    private String connectInternalValueConverter;
    private String connectSslEndpointIdentificationAlgorithm;
    private String connectRestAdvertisedHostName;
    private String connectPluginPath;
    private String connectLog4jRootLogLevel;
    private String connectLog4jLoggers;
    private String connectClasspath;
    private String connectSecurityProtocol;
    private String connectSaslJaasConfig;
    private String connectSaslMechanism;
    private String connectProducerSecurityProtocol;
    private String connectProducerSaslJaasConfig;
    private String connectProducerSaslMechanism;
    private String connectProducerInterceptorClasses;
    /**
     * Explicit column names replace the long names that would otherwise be derived from these
     * fields. Any rename must keep these annotations in step with the table.
     */
    @Column(name = "interceptor_security_protocol")
    private String connectProducerConfluentMonitoringInterceptorSecurityProtocol;
    @Column(name = "interceptor_sasl_jaasconfig")
    private String connectProducerConfluentMonitoringInterceptorSaslJaasConfig;
    @Column(name = "interceptor_sasl_mechanism")
    private String connectProducerConfluentMonitoringInterceptorSaslMechanism;
    private String connectConsumerSecurityProtocol;
    private String connectConsumerSaslJaasConfig;
    private String connectConsumerSaslMechanism;
    private String connectConsumerInterceptorClasses;
    @Column(name = "consumer_interceptor_security_protocol")
    private String connectConsumerConfluentMonitoringInterceptorSecurityProtocol;
    @Column(name = "consumer_interceptor_sasl_jaasconfig")
    private String connectConsumerConfluentMonitoringInterceptorSaslJaasConfig;
    @Column(name = "consumer_interceptor_sasl_mechanism")
    private String connectConsumerConfluentMonitoringInterceptorSaslMechanism;
    /**
     * These truststore fields also use short explicit column names, split into producer and
     * consumer pairs.
     */
    @Column(name = "producer_truststore_location")
    private String connectProducerConfluentMonitoringInterceptorSslTruststoreLocation;
    @Column(name = "producer_truststore_credentials")
    private String connectProducerConfluentMonitoringInterceptorSslTruststoreCredentials;
    @Column(name = "consumer_truststore_location")
    private String connectConsumerConfluentMonitoringInterceptorSslTruststoreLocation;
    @Column(name = "consumer_truststore_credentials")
    private String connectConsumerConfluentMonitoringInterceptorSslTruststoreCredentials;
    private String connectProducerSslTruststoreLocation;
    private String connectProducerSslTruststoreCredentials;
    /**
     * Free-form option strings stored as given, with no parsing here.
     */
    private String kafkaOpts;
    private String schemaRegistryOpts;
}
