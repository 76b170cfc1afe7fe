/*
 * Lists Informix tables through the inherited connection, replacing only the base catalog query.
 * init does nothing, so connecting and the other query methods work as in DbCommon.
 */
package com.quatalix.edp.db.model.common;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class InformixDbHelper extends DbCommon {
	@Override
	public void init() {

	}

	@Override
	public ArrayList<DbTable> getDbTables() throws SQLException {
		ArrayList<DbTable> list = new ArrayList<>();
		Statement stmt  = connection.createStatement();
		try {
			// Lists base tables only (tabtype 'T'). A tabid of 100 or more excludes the system
			// catalog tables.
			String sql = "SELECT TRIM(t.tabname) FROM \"informix\".systables  AS t WHERE t.tabtype = 'T' AND t.tabid >= 100 ORDER BY t.tabname";
			System.out.println("Running: " + sql);
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				DbTable table = new DbTable();
				// TRIM in the query removes surrounding spaces from each name. No schema is set on
				// the DbTable.
				table.setTableName(rs.getString(1));
				list.add(table);

			}

		} catch (SQLException ex) {
			System.out.println(ex);
			// Rethrown after printing, so the finally block still closes the statement.
			throw ex;
		} finally {
			stmt.close();
		}
		return list;
	}
}
