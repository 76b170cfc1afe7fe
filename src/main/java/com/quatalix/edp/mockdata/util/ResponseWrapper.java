package com.quatalix.edp.mockdata.util;

import lombok.Getter;
import lombok.Setter;

/** The body every mock-data handler answers with. */
@Getter
@Setter
public class ResponseWrapper<T> {
	private ResponseStatus status;
	private String message;
	private T data;
}
