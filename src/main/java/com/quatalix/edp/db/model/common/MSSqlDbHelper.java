/*
 * Lists SQL Server tables with a T-SQL TOP query against INFORMATION_SCHEMA, replacing only the
 * base catalog query. init does nothing, so connecting and the other query methods work as in
 * DbCommon.
 */
package com.quatalix.edp.db.model.common;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class MSSqlDbHelper extends DbCommon {
	@Override
	public void init() {

	}

	@Override
	public ArrayList<DbTable> getDbTables() throws SQLException {
		ArrayList<DbTable> list = new ArrayList<>();
		// The connection must already be open, since this method never calls connect.
		Statement stmt  = connection.createStatement();
		try {
			// Returns at most 100 names in alphabetical order. INFORMATION_SCHEMA.TABLES also
			// lists views, and schema names are not kept.
			String sql = "SELECT top 100 TABLE_NAME FROM INFORMATION_SCHEMA.TABLES order by TABLE_NAME";
			System.out.println("Running: " + sql);
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				DbTable table = new DbTable();
				table.setTableName(rs.getString(1));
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
