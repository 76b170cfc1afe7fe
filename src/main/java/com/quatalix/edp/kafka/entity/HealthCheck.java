/*
 * Persists one health-check report for a cluster, with its name, status and creation time. The JPA
 * provider generates the id, and HealthCheckDetails rows point back to it through reportid.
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
 * One cluster health-check report.
 */
@Entity
@Getter
@Setter
public class HealthCheck {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private Long id;
	private String name;
	/**
	 * clusterId is a primitive long, so a report saved without a cluster stores 0, not null.
	 */
	private long clusterId;
	private String status;
	private java.util.Date created;
}
