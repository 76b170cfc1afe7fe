/*
 * Fills in a JDBC profile for a DB2 database on IBM i and lists the base tables of one schema. It
 * reads the system catalog over the inherited connection, so init should run before that
 * connection is opened.
 */
package com.quatalix.edp.db.model.common;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class Db2Helper extends DbCommon {

	@Override
	public void init() {
		getProfile().setUrl("jdbc:as400://db2host.example/");
		getProfile().setDriver("com.ibm.as400.access.AS400JDBCDriver");
		getProfile().setUserName("DBUSER");
		getProfile().setPassword("PASSWORD_PLACEHOLDER");
	}

	@Override
	public ArrayList<DbTable> getDbTables() throws SQLException {
		ArrayList<DbTable> tables = new ArrayList<>();
		String query;
		Statement stmt = null;
		// Type 'T' keeps only base tables, and the ordering returns the rows sorted by name.
		query = "select table_schema, table_name from qsys2.systables where table_type='T' and table_schema='ESTDATA' order by table_schema, table_name";
		stmt = connection.createStatement();
		ResultSet rs = stmt.executeQuery(query);
		while (rs.next()) {
			DbTable table = new DbTable();
			table.setTableName(rs.getString("table_name"));
			table.setSchemaName(rs.getString("table_schema"));
			tables.add(table);
		}
		// If a SQL error is thrown, the statement and result set are left open.
		rs.close();
		stmt.close();
		return tables;
	}

}
