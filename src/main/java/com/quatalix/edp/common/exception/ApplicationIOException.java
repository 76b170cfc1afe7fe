/*
 * A checked exception that extends IOException, built from a message, a cause or both, so it
 * passes through methods declaring IOException.
 */
package com.quatalix.edp.common.exception;

import java.io.IOException;

public class ApplicationIOException extends IOException {

	private static final long serialVersionUID = 1L;

	public ApplicationIOException(String message) {
		super(message);
	}

	public ApplicationIOException(Throwable cause) {
		super(cause);
	}

	public ApplicationIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
