/*
 * A checked IOException subtype built from a message, a cause or both; unlike several siblings, it
 * has no no-argument constructor.
 */
package com.quatalix.edp.common.exception;

import java.io.IOException;

public class HDFSException extends IOException {

	private static final long serialVersionUID = 1L;

	public HDFSException(String message) {
		super(message);
	}

	public HDFSException(Throwable cause) {
		super(cause);
	}

	public HDFSException(String message, Throwable cause) {
		super(message, cause);
	}
}
