package com.quatalix.edp.streams.designer.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * A Kafka Connect connector configuration of a cluster: the template it came from (connector and
 * type, as named in connectors.json) and its config JSON.
 */
@Getter
@Setter
@Entity
public class Connector {
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;
	/** Primitive, so that clusterService.findById(long) is the overload chosen. */
	private long clusterId;
	private String name;
	private String connector;
	private String type;
	@Column(columnDefinition = "LONGTEXT")
	private String properties;
	@Column(columnDefinition = "LONGTEXT")
	private String wiki;
	private String link;
}
