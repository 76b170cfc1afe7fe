/*
 * Maps one Control Center's settings to a row in control_center_properties. The version, status,
 * audit, host and port columns come from CommonField through @MappedSuperclass. Every setting is
 * held as a string, even counts such as partitions and replication, and nothing here parses or
 * checks them on save.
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
 * Settings for one Control Center, stored in control_center_properties. Field names are the
 * camel-cased compose environment names (CONTROL_CENTER_BOOTSTRAP_SERVERS is
 * controlCenterBootstrapServers, CONFLUENT_METRICS_TOPIC_REPLICATION is
 * confluentMetricsTopicReplication).
 */
@SuppressWarnings("serial")
@Getter
@Setter
@Entity
@Table(name = "control_center_properties")
public class ControlCenter extends CommonField {
	/**
	 * Assigned by the JPA provider when the row is first persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private Long id;
	/**
	 * Boxed, so it may be null, and it links to the cluster by id only, with no JPA relation.
	 */
	private Long clusterId;
	private String controlCenterBootstrapServers;
	private String controlCenterZookeeperConnect;
	private String controlCenterConnectCluster;
	private String controlCenterKsqlUrl;
	private String controlCenterKsqlAdvertisedUrl;
	private String controlCenterSchemaRegistryUrl;
	private String controlCenterDataDir;
	/**
	 * Text like every setting here, so a value such as "3" is stored exactly as given.
	 */
	private String controlCenterReplicationFactor;
	private String controlCenterInternalTopicsPartitions;
	private String controlCenterMonitoringInterceptorTopicPartitions;
	private String controlCenterStreamsNumStreamThreads;
	private String confluentMetricsTopicReplication;
	private String controlCenterOpts;
}
