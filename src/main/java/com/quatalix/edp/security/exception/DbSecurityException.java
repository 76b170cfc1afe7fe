/*
 * Base checked exception for the security subsystem; besides the usual message and cause
 * constructors it carries three optional failure strings that callers fill through setters after
 * construction.
 */
package com.quatalix.edp.security.exception;

/**
 * Base class for db security subsystem exceptions
 */
public class DbSecurityException extends Exception {

	/**
	 * None of the constructors set these three fields, so each stays null until its setter is
	 * called.
	 */
	private String failureType;
	private String failurePolicy;
	private String failurePolicyRule;

	private static final long serialVersionUID = 1L;

	public DbSecurityException() {
		super();
	}

	public DbSecurityException(String message) {
		super(message);
	}

	public DbSecurityException(String message, Throwable cause) {
		super(message, cause);
	}

	public DbSecurityException(Throwable cause) {
		super(cause);
	}

	public String getFailureType() {
		return failureType;
	}

	public void setFailureType(String failureType) {
		this.failureType = failureType;
	}

	public String getFailurePolicy() {
		return failurePolicy;
	}

	public void setFailurePolicy(String failurePolicy) {
		this.failurePolicy = failurePolicy;
	}

	public String getFailurePolicyRule() {
		return failurePolicyRule;
	}

	public void setFailurePolicyRule(String failurePolicyRule) {
		this.failurePolicyRule = failurePolicyRule;
	}
}
