/*
 * A checked exception with a message, a cause, both or neither, which callers must catch or
 * declare.
 */
package com.quatalix.edp.common.exception;

public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException() {
		super();
	}

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}

	public DbException(String message, Throwable cause) {
		super(message, cause);
	}
}
