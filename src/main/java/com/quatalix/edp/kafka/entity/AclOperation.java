/*
 * JPA entity that pairs a resource type with an operation name. The id is generated by the
 * persistence provider, and Lombok supplies the accessors.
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
 * A known ACL operation (listed by /acls/all).
 */
@Entity
@Getter
@Setter
public class AclOperation {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private Long id;
	private String resourceType;
	private String operation;
}
