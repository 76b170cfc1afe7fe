/*
 * DB2 helper that can fill the profile with fixed connection settings, connects with a Properties
 * object, and lists tables from the sysibm.systables catalog.
 */
package com.quatalix.edp.db.model.common;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

public class Db2DbHelper extends DbCommon {

	/**
	 * Overwrites URL, driver, user name and password on the current profile, so calling it after
	 * DbFactory.getDb replaces the caller's settings.
	 */
	@Override
	public void init() {
		getProfile().setUrl("jdbc:as400://db2-host.example/");
		getProfile().setDriver("com.ibm.db2.jcc.DB2Driver");
		getProfile().setUserName("dbuser");
		getProfile().setPassword("CHANGE_ME");
	}
	@Override
	public void connect() {
		connection = null;

		try {
			// Loads the DB2 driver first, then the profile's driver if one is named. The profile's
			// user name and password are passed, together with the entries of its properties map.
			Class.forName("com.ibm.db2.jcc.DB2Driver");
			Properties properties = new Properties();
			if (profile.getUserName() != null) {
				properties.put("user", profile.getUserName());
			}
			if (profile.getPassword() != null) {
				properties.put("password", profile.getPassword());
			}
			// Map entries go in after user and password, so a "user" or "password" key in the map
			// replaces the value set above.
			for (Map.Entry<String, String> entry : profile.getProperties().entrySet()) {
				properties.put(entry.getKey(), entry.getValue());
			}
			if (profile.getDriver() != null && profile.getDriver().length() != 0) {
				Class.forName(profile.getDriver());
			}
			// Any failure, including a missing driver class, is printed and leaves connection
			// null.
			connection = DriverManager.getConnection(profile.getUrl(), properties);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayList<DbTable> getDbTables() throws SQLException {
		ArrayList<DbTable> tables = new ArrayList<>();
		Statement stmt  = null;
		// Only rows of TYPE 'T' are returned, sorted by name descending and capped at 100, so
		// larger catalogs are cut off.
		String query = "select CREATOR, NAME from sysibm.systables WHERE TYPE='T' order by NAME desc fetch first 100 rows only";

		// Relies on an open connection from an earlier connect call; this method neither opens nor
		// closes it.
		stmt = connection.createStatement();
		ResultSet rs = stmt.executeQuery(query);
		while(rs.next()){
			DbTable table = new DbTable();
			// Column 2 (NAME) is the table name and column 1 (CREATOR) becomes the schema name.
			table.setTableName(rs.getString(2));
			table.setSchemaName(rs.getString(1));
			tables.add(table);
		}
		rs.close();
		stmt.close();
		return tables;
	}

}
