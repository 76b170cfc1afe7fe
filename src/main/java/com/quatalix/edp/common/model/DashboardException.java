/*
 * A checked exception built from either a message or a cause, never both.
 */
package com.quatalix.edp.common.model;

public class DashboardException extends Exception {

	private static final long serialVersionUID = 1L;

	public DashboardException(String message) {
		super(message);
	}

	public DashboardException(Throwable cause) {
		super(cause);
	}
}
