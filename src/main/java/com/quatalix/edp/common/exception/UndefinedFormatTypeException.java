package com.quatalix.edp.common.exception;

/**
 * Thrown when no transformer exists between two format types.
 */
public class UndefinedFormatTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	public UndefinedFormatTypeException(String message) {
		super(message);
	}
}
