/*
 * JPA entity for a named, described client, linked to exactly one Cluster row.
 */
package com.quatalix.edp.kafka.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

import lombok.Getter;
import lombok.Setter;

/**
 * A client of the platform tied to one Kafka cluster.
 */
@Entity(name = "KafkaClient")
@Getter
@Setter
public class Client {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private Long id;
	private String name;
	private String description;
	/**
	 * The link is stored in the cluster_id column. Because the entity is named KafkaClient, JPQL
	 * queries must use that name rather than Client.
	 */
	@OneToOne
	@JoinColumn(name = "cluster_id")
	private Cluster cluster;
}
