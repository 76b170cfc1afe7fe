package com.quatalix.edp.db.model.common;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Oracle: tables from the all_tables dictionary view.
 */
public class OracleDbHelper extends DbCommon {

	@Override
	public void init() {

	}

	/**
	 * Lists the tables of the profile's schema (the user's own when none is set). Uses the connection as is,
	 * so callers connect first; SQL errors are printed and rethrown, like DbCommon.
	 */
	@Override
	public ArrayList<DbTable> getDbTables() throws SQLException {
		ArrayList<DbTable> list = new ArrayList<>();
		String schema = profile.getSchemaName() == null || profile.getSchemaName().isEmpty() ? profile.getUserName() : profile.getSchemaName();
		try (PreparedStatement stmt = connection.prepareStatement("SELECT owner, table_name FROM all_tables WHERE owner = UPPER(?) ORDER BY table_name")) {
			stmt.setString(1, schema);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				DbTable table = new DbTable();
				table.setSchemaName(rs.getString(1));
				table.setTableName(rs.getString(2));
				list.add(table);
			}
			rs.close();
		} catch (SQLException ex) {
			System.out.println(ex);
			throw ex;
		}
		return list;
	}
}
