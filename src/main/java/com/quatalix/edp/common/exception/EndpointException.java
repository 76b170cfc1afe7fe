/*
 * A checked exception built from a message, a cause, both or neither; the cause keeps the stack
 * trace of the failure it wraps.
 */
package com.quatalix.edp.common.exception;

public class EndpointException extends Exception {

	private static final long serialVersionUID = 1L;

	public EndpointException() {
		super();
	}

	public EndpointException(String message) {
		super(message);
	}

	public EndpointException(Throwable cause) {
		super(cause);
	}

	public EndpointException(String message, Throwable cause) {
		super(message, cause);
	}
}
