package com.quatalix.edp.streams.designer.model;

/** The outcome a ResponseWrapper carries. */
public enum ResponseStatus {
	SUCCESS, FAIL, EXCEPTION
}
