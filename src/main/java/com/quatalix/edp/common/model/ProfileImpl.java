/*
 * A plain mutable holder with one field per Profile accessor pair. SftpClient.connect reads its
 * host, username and password, and connects on port 22 when port is null.
 */
package com.quatalix.edp.common.model;

public class ProfileImpl implements Profile {

	private String host;
	private Integer port;
	private String username;
	private String password;

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public void setHost(String host) {
		this.host = host;
	}

	@Override
	public Integer getPort() {
		return port;
	}

	@Override
	public void setPort(Integer port) {
		this.port = port;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}
}
