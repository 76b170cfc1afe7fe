/*
 * A checked exception with a message, a cause, both or neither; callers must catch or declare it,
 * and the cause keeps the underlying stack trace.
 */
package com.quatalix.edp.common.exception;

public class DataProfilerException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataProfilerException() {
		super();
	}

	public DataProfilerException(String message) {
		super(message);
	}

	public DataProfilerException(Throwable cause) {
		super(cause);
	}

	public DataProfilerException(String message, Throwable cause) {
		super(message, cause);
	}
}
