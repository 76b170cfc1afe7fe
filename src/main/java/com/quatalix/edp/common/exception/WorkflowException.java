/*
 * A checked exception with a message, a cause, both or neither; the cause keeps the stack trace of
 * the failure it wraps.
 */
package com.quatalix.edp.common.exception;

public class WorkflowException extends Exception {

	private static final long serialVersionUID = 1L;

	public WorkflowException() {
		super();
	}

	public WorkflowException(String message) {
		super(message);
	}

	public WorkflowException(Throwable cause) {
		super(cause);
	}

	public WorkflowException(String message, Throwable cause) {
		super(message, cause);
	}
}
