package com.quatalix.edp.kafka.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

/**
 * One check line of a health-check report (reportid is the HealthCheck's id).
 */
@Entity
@Getter
@Setter
public class HealthCheckDetails {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private Long id;
	private Long reportid;
	private String component;
	private String test;
	private String status;
	private String result;
}
