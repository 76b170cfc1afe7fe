package com.quatalix.edp.cluster.verification.entity;

import java.util.Properties;

import lombok.Getter;
import lombok.Setter;

/**
 * An ACL the verification creates: operationPermission maps AclOperation names to AclPermissionType names.
 */
@Getter
@Setter
public class NewAclPemission {

	private String user;
	private String resourceType;
	private String resourceName;
	private Properties operationPermission;
}
