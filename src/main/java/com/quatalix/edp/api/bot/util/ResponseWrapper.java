package com.quatalix.edp.api.bot.util;

import lombok.Getter;
import lombok.Setter;

/** The body every bot handler answers with. */
@Getter
@Setter
public class ResponseWrapper<T> {
	private ResponseStatus status;
	private String message;
	private T data;
}
