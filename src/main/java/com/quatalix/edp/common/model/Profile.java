package com.quatalix.edp.common.model;

/**
 * Where and as whom a file-transfer client connects.
 */
public interface Profile {

	String getHost();

	void setHost(String host);

	Integer getPort();

	void setPort(Integer port);

	String getUsername();

	void setUsername(String username);

	String getPassword();

	void setPassword(String password);
}
