package com.quatalix.edp.api.bot.entity;

import lombok.Getter;
import lombok.Setter;

/** The body of POST /request/response: the skill to ask and the user's message. */
@Getter
@Setter
public class Request {
	/** Primitive, so that skillService.findById(long) is the overload chosen. */
	private long skillId;
	private String message;
}
