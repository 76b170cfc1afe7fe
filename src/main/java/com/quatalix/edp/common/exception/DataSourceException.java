/*
 * A checked exception built from a message, a cause, both or neither; the cause keeps the
 * underlying failure's stack trace for logging.
 */
package com.quatalix.edp.common.exception;

public class DataSourceException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataSourceException() {
		super();
	}

	public DataSourceException(String message) {
		super(message);
	}

	public DataSourceException(Throwable cause) {
		super(cause);
	}

	public DataSourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
