/*
 * Persists one service endpoint (name, host, port, status) as the JPA entity KafkaService. cluster
 * links it to its cluster as plain text, not as a relation, so nothing enforces that the cluster
 * exists.
 */
package com.quatalix.edp.kafka.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * A service running on a cluster's hosts.
 */
@Entity(name = "KafkaService")
@Getter
@Setter
public class Service {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private Long id;
	private String name;
	private String host;
	/**
	 * port is a primitive int, so it is 0 until it is set.
	 */
	private int port;
	private String status;
	private String cluster;
}
