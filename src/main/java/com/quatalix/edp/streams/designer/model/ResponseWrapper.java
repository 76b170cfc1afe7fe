package com.quatalix.edp.streams.designer.model;

import lombok.Getter;
import lombok.Setter;

/** The body every streams-designer handler answers with. */
@Getter
@Setter
public class ResponseWrapper<T> {
	private ResponseStatus status;
	private String message;
	private String detailedMessage;
	private T data;
}
