/*
 * Maps one KSQL server's settings to a row in ksql_properties. The version, status and audit
 * columns come from CommonField. All settings are strings, and nothing converts or checks them on
 * save.
 */
package com.quatalix.edp.streams.designer.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Settings for one KSQL server, stored in ksql_properties. Field names are the camel-cased
 * compose environment names (KSQL_BOOTSTRAP_SERVERS is ksqlBootstrapServers).
 */
@SuppressWarnings("serial")
@Getter
@Setter
@Entity
@Table(name = "ksql_properties")
public class Ksql extends CommonField {
	/**
	 * Assigned by the JPA provider when the row is first persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private Long id;
	/**
	 * Boxed, so it may be null, and it refers to the cluster by id only, with no JPA relation.
	 */
	private Long clusterId;
	private String ksqlBootstrapServers;
	private String ksqlListeners;
	private String ksqlHostName;
	/**
	 * The doubled prefix comes from the naming rule, so KSQL_KSQL_SERVICE_ID becomes
	 * ksqlKsqlServiceId.
	 */
	private String ksqlKsqlServiceId;
	private String ksqlKsqlSchemaRegistryUrl;
	private String ksqlKsqlConnectUrl;
	private String ksqlKsqlSinkReplicas;
	private String ksqlKsqlStreamsReplicationFactor;
	private String ksqlKsqlInternalTopicReplicas;
	private String ksqlKsqlStreamsAutoOffsetReset;
	private String ksqlKsqlLoggingProcessingTopicAutoCreate;
	private String ksqlKsqlLoggingProcessingStreamAutoCreate;
	private String ksqlCacheMaxBytesBuffering;
	private String ksqlProducerInterceptorClasses;
	private String ksqlConsumerInterceptorClasses;
	private String ksqlOpts;
}
