package com.quatalix.edp.kafka.sasl.helper;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * A SASL (PLAIN) user of the Kafka cluster, kept for the platform user userId.
 */
@Entity
@Getter
@Setter
public class SaslUser {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private long id;
	private String username;
	private String password;
	private long userId;
	private Date created;
	private Date modified;
}
