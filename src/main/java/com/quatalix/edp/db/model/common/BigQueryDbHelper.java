/*
 * BigQuery helper that opens its connection from the profile URL alone and lists a dataset's
 * tables from INFORMATION_SCHEMA.TABLES.
 */
package com.quatalix.edp.db.model.common;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class BigQueryDbHelper extends DbCommon {

	@Override
	public void connect() {
		connection = null;

		try {
			// No user name, password or driver loading is used here, so any credentials must be in
			// the URL; on failure the error is printed and connection stays null.
			connection = DriverManager.getConnection(profile.getUrl());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayList<DbTable> getDbTables() throws SQLException {
		ArrayList<DbTable> list = new ArrayList<>();
		// Uses the already open connection, so connect must come first; the statement is closed in
		// finally even when the query fails.
		Statement stmt  = connection.createStatement();
		try {
			// The schema name from the profile is spliced into the SQL as is and picks the
			// dataset; the third result column is read as the table name.
			String sql = " #standardSQL\t\nSELECT * FROM " + profile.getSchemaName() + ".INFORMATION_SCHEMA.TABLES;";
			System.out.println("Running: " + sql);
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				DbTable table = new DbTable();
				table.setTableName(rs.getString(3));
				list.add(table);

			}

		} catch (SQLException ex) {
			System.out.println(ex);
			throw ex;
		} finally {
			stmt.close();
		}
		return list;
	}
}
