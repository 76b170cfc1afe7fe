package com.quatalix.edp.workflow.runner.framework;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The JSON of a source connection kept in Secret Manager (as CreateSecret writes it: name,
 * username, password, url, driver).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Connection {

	private String username;
	private String password;
	@JsonAlias("url")
	private String connectionUrl;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getConnectionUrl() {
		return connectionUrl;
	}

	public void setConnectionUrl(String connectionUrl) {
		this.connectionUrl = connectionUrl;
	}
}
