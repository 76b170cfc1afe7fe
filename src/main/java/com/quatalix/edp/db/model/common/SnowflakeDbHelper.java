package com.quatalix.edp.db.model.common;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Snowflake: tables from the current database's information_schema.
 */
public class SnowflakeDbHelper extends DbCommon {

	@Override
	public void init() {

	}

	/**
	 * Lists the tables of the profile's schema (PUBLIC when none is set). Uses the connection as is,
	 * so callers connect first; SQL errors are printed and rethrown, like DbCommon.
	 */
	@Override
	public ArrayList<DbTable> getDbTables() throws SQLException {
		ArrayList<DbTable> list = new ArrayList<>();
		String schema = profile.getSchemaName() == null || profile.getSchemaName().isEmpty() ? "PUBLIC" : profile.getSchemaName();
		try (PreparedStatement stmt = connection.prepareStatement("SELECT table_schema, table_name FROM information_schema.tables WHERE table_schema = UPPER(?) AND table_type = 'BASE TABLE' ORDER BY table_name")) {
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
