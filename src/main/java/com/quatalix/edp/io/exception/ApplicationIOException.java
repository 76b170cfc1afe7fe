package com.quatalix.edp.io.exception;

/**
 * An IO failure of a data store transfer (an IOException, as common.exception.ApplicationIOException).
 */
public class ApplicationIOException extends com.quatalix.edp.common.exception.ApplicationIOException {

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
