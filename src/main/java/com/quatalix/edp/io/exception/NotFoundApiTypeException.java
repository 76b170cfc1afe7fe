/*
 * Reports that no API type exists for the given numeric id, quoting that id in the message.
 */
package com.quatalix.edp.io.exception;

public class NotFoundApiTypeException extends ApplicationIOException {

	private static final long serialVersionUID = -7837162162335383833L;

	public NotFoundApiTypeException(int id) {
		super("Api type with id '" + id + "' not found!");
	}

}
