/*
 * Plain carrier with no persistence mapping that pairs one UserGroupSecurityPolicy with one
 * SecurityPolicy; both stay null until their setters are called.
 */
package com.quatalix.edp.db.sercurity.model;

public class SecurityPolicyGroupDto {
	
	private UserGroupSecurityPolicy userGroupSecurityPolicy;
	private SecurityPolicy securityPolicy;

	
	public UserGroupSecurityPolicy getUserGroupSecurityPolicy() {
		return userGroupSecurityPolicy;
	}
	public void setUserGroupSecurityPolicy(UserGroupSecurityPolicy userGroupSecurityPolicy) {
		this.userGroupSecurityPolicy = userGroupSecurityPolicy;
	}
	public SecurityPolicy getSecurityPolicy() {
		return securityPolicy;
	}
	public void setSecurityPolicy(SecurityPolicy securityPolicy) {
		this.securityPolicy = securityPolicy;
	}
	
	
}
