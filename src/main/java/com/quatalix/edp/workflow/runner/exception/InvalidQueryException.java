package com.quatalix.edp.workflow.runner.exception;

/**
 * A task's SQL does not parse.
 */
public class InvalidQueryException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidQueryException(String message) {
		super(message);
	}
}
