/*
 * Value holder for a name, a count and a query. It has no getters, so Jackson serializes its
 * private fields directly through fieldVisibility ANY.
 */
package com.quatalix.edp.api.data.modal;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class TopUser {
	private String name;
	private Long cnt;
	private String query;

	public TopUser(String user, Long cnt, String query) {
		this.name = user;
		this.cnt = cnt;
		this.query = query;
	}

}
