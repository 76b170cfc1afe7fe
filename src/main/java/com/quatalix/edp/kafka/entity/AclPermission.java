package com.quatalix.edp.kafka.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * One ACL as sent to /acls (permission "Allow" or else deny).
 */
@Getter
@Setter
public class AclPermission {

	private String resourceType;
	private String resourceName;
	private String userName;
	private String permission;
	private String host;
	private String operation;
}
