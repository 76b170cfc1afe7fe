/*
 * Runs a SQL query over JDBC against a DataLocation and copies the result into a JsonTable of
 * column names, type names and string rows. connect loads the location's driver class and opens a
 * connection at the URL with the schema appended, and disconnect closes it if open. generateTable
 * opens the connection, reads every row, and closes the connection in its finally block, wrapping
 * SQLExceptions in DataSourceException.
 */
package com.quatalix.edp.workflow.runner.validation;

import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.model.data.DataLocation;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class JSONTableUtil {
	public static JsonTable generateTable(DataLocation dbDataSourceDto, String query) throws DataSourceException {
		JsonTable jsonTable = new JsonTable();
		// A null location returns a JsonTable with no header, type or body set.
		if (dbDataSourceDto != null) {
			Connection connection = null;
			try {
				connection = connect(dbDataSourceDto);
				Statement statement = connection.createStatement();

				ResultSet rs = statement.executeQuery(query);
				ResultSetMetaData rsmd = rs.getMetaData();
				int numOfCols = rsmd.getColumnCount();
				String[] header = new String[numOfCols];
				String[] types = new String[numOfCols];
				// JDBC columns are 1-based and the arrays 0-based, so column i is stored at index
				// i-1.
				for (int i = 1; i <= numOfCols; i++) {
					header[i - 1] = rsmd.getColumnName(i);
					types[i - 1] = rsmd.getColumnTypeName(i);
				}
				jsonTable.setHeader(header);
				jsonTable.setType(types);
				List<String[]> body = new ArrayList<String[]>();
				if (rs != null) {
					while (rs.next()) {
						String[] row = new String[numOfCols];
						for (int i = 1; i <= numOfCols; i++) {
							// getString renders each value as text, and SQL NULL becomes a null
							// entry.
							row[i-1] = rs.getString(i);
						}
						body.add(row);
	
					}
					rs.close();
	
				}
				jsonTable.setBody(body);
	
			} catch (SQLException ex) {
				throw new DataSourceException(ex);
			} finally {
				// Runs on success and failure alike; an SQLException from closing replaces any
				// exception already propagating.
				try {
					disconnect(connection);
				} catch (SQLException e) {
					throw new DataSourceException(e);
	
				}
			}
		}
		return jsonTable;
	}

	public static Connection connect(DataLocation db) throws DataSourceException {
		String driver = db.getDriver();
		String connectionUrl = db.getUrl();
		String schema = db.getSchema();
		String userName = db.getUser();
		String password = db.getPassword();

		try {
			// Loading the class registers the driver with DriverManager; the instance created here
			// is discarded.
			Class.forName(driver).newInstance();
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			throw new DataSourceException(e);
		}
		try {
			return DriverManager.getConnection(connectionUrl + schema, userName, password);
		} catch (SQLException e) {
			throw new DataSourceException(e);
		}
	}

	public static void disconnect(Connection connection) throws SQLException {
		if (connection != null) {
			// Skips an already closed connection, so calling this twice is harmless.
			if (!connection.isClosed()) {
				connection.close();
			}
		}
	}

}
