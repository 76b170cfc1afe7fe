/*
 * Persists one ACL request as a JPA entity. It holds the resource type and name, the user, a
 * status with creation and change times, whether it was authorised, and the application and
 * cluster it belongs to.
 */
package com.quatalix.edp.kafka.entity;

import java.util.Date;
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
 * An ACL request of /newacls: resource, user and operationPermission (AclOperation name to AclPermissionType name).
 */
@Entity
@Getter
@Setter
public class NewAclPemission {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private long id;
	private String resourceType;
	private String resourceName;
	/**
	 * The user field maps to the column user_name instead of the default column name user.
	 */
	@Column(name = "user_name")
	private String user;
	private String status;
	private Date created;
	private Date modified;
	@Lob
	private Properties operationPermission;
	/**
	 * authorised, appId and clusterId are primitives, so unset values persist as false and 0.
	 */
	private boolean authorised;
	private long appId;
	private long clusterId;
}
