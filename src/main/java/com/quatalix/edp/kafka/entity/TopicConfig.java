/*
 * Persists a topic definition with the settings used to create it (partitions, replication factor,
 * configs), its approval status and times, and its cluster and application ids. Equality is based
 * on id and name, which is what StreamApplication's topic set uses.
 */
package com.quatalix.edp.kafka.entity;

import java.util.Date;
import java.util.Objects;
import java.util.Properties;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

import lombok.Getter;
import lombok.Setter;

/**
 * A topic as drafted, approved and created through /kafka (name, partitions, replication and topic configs).
 */
@Entity
@Getter
@Setter
public class TopicConfig {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private long id;
	private String name;
	private int numPartitions;
	private int replicationFactor;
	@Lob
	private Properties configs;
	private String status;
	private Date created;
	private Date modified;
	private String clusterUrl;
	private boolean authorised;
	private long clusterId;
	private long appId;

	/**
	 * Two configs are equal only when both id and name match. An unsaved config has id 0, so two
	 * new configs with the same name count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TopicConfig))
			return false;
		TopicConfig that = (TopicConfig) o;
		return id == that.id && Objects.equals(name, that.name);
	}

	@Override
	public int hashCode() {
		// The hash uses the same two fields as equals, so equal configs always get equal hashes.
		return Objects.hash(id, name);
	}
}
