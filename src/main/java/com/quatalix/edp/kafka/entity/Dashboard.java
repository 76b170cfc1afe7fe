/*
 * Persists a named dashboard layout for one user as the JPA entity KafkaDashboard, and the
 * persistence provider generates its id.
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
 * A saved Kafka dashboard (its layout JSON).
 */
@Entity(name = "KafkaDashboard")
@Getter
@Setter
public class Dashboard {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private Long id;
	private String name;
	/**
	 * layout holds the layout as plain text, and userId is a primitive long, so an entity whose
	 * owner is never set is saved with 0 rather than null.
	 */
	private String layout;
	private long userId;
}
