/*
 * Mutable holder for one JDBC source's connection details plus the query to run there; every field
 * is read and written through its own getter and setter with no checks or defaults, so anything
 * not set stays null, or 0 for the id.
 */
package com.quatalix.edp.data.validator;

import java.util.Map;

/**
 * Connection details of a JDBC source (taken from a DataLocation) and the query to run on it.
 */
public class DbDataSourceDto {

	/**
	 * Primitive, so an unset id reads as 0 rather than null.
	 */
	private long id;
	private String name;
	private String type;
	private String db;
	private String host;
	/**
	 * Stored apart from host, db and schema; nothing here builds the url from them or checks that
	 * they agree.
	 */
	private String url;
	private String schema;
	private String userName;
	private String password;
	private String driver;
	private String query;
	/**
	 * There is no default map, so this is null until set; the setter keeps the caller's map
	 * itself, so later edits to that map show through here.
	 */
	private Map<String, String> properties;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}
}
