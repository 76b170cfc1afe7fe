/*
 * Signals a file name whose store-id prefix is unusable, quoting the rejected name in the message.
 */
package com.quatalix.edp.io.exception;

public class InvalidFilenameException extends ApplicationException {

	private static final long serialVersionUID = 1L;

	public InvalidFilenameException(String fileName) {
		super("Invalid filename " + fileName + " it should have [store_id]_[date] pattern.");
	}

}
