/*
 * Shared JDBC base for the database helpers: holds the profile and the current connection and
 * turns query results into field lists, row maps and summaries. Most query methods call connect at
 * the start and disconnect in a finally block, so each call opens and closes its own connection
 * and leaves none open. getDbTables differs: it uses whatever connection is open and closes none.
 * Subclasses change connect, init or the table listing for their database; DbFactory creates them
 * and sets the profile.
 */
package com.quatalix.edp.db.model.common;

import com.quatalix.edp.db.DbProfile;
import com.quatalix.edp.db.model.data.DataStoreField;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class DbCommon implements DbInterface {
	/**
	 * Replaced on every connect call and left null when connecting fails; disconnect closes it but
	 * does not reset the field.
	 */
	protected Connection connection = null;
	/**
	 * Starts as an empty profile so getProfile never returns null before setProfile is called.
	 */
	protected DbProfile profile = new DbProfile();

	public DbProfile getProfile() {
		return profile;
	}

	public void setProfile(DbProfile profile) {
		this.profile = profile;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}


	@Override
	public void init() {
		System.out.println("DB Common init");
	}



	/**
	 * Loads the driver class only when a non-empty name is given, then connects with URL, user
	 * name and password. Errors are printed, not thrown, so a failed connect shows up later when a
	 * caller uses the null connection.
	 */
	public void connect() {
		connection = null;

		try {
			if (profile.getDriver() != null && profile.getDriver().length() != 0) {
				Class.forName(profile.getDriver());
			}
			connection = DriverManager.getConnection(profile.getUrl(), profile.getUserName(), profile.getPassword());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Errors while closing, including a null connection, are printed and swallowed.
	 */
	public void disconnect() {
		try {
			connection.close();

			System.out.println("Disconnected from database");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a fresh connection, runs any SQL through Statement.execute, and closes the statement
	 * and then the connection even when execution throws.
	 */
	public void execute(String query) throws SQLException {

		Statement stmt = null;
		connect();
		try {
			stmt = connection.createStatement();
			//run query
			System.out.println(query);
			stmt.execute(query);
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			disconnect();
		}
	}

	/**
	 * Maps a java.sql.Types code to a type name: BIGINT gives LONG, DECIMAL and DOUBLE give
	 * DOUBLE, INTEGER and SMALLINT give INTEGER, DATE and TIMESTAMP give DATE, and every other
	 * code, such as CHAR or FLOAT, falls back to STRING. The Integer is unboxed, so it must not be
	 * null.
	 */
	public String getDataType(Integer type) {
		switch (type) {
			case Types.LONGNVARCHAR:
			case Types.NVARCHAR:
			case Types.LONGVARCHAR:
				return "STRING";

			case Types.BIGINT:
				return "LONG";

			case Types.DECIMAL:
				return  "DOUBLE";

			case Types.INTEGER:
			case Types.SMALLINT:
				return "INTEGER";

			case Types.DOUBLE:
				return "DOUBLE";

			case Types.VARCHAR:
				return "STRING";

			case Types.DATE:
			case Types.TIMESTAMP:
				return "DATE";

			default:
				return "STRING";
		}
	}

	/**
	 * Reads column metadata by running a query that returns at most one row; no row is read. Each
	 * column becomes a field with its name, mapped type and 1-based position. SQL errors are
	 * printed and whatever fields were built so far are returned.
	 */
	public ArrayList<DataStoreField> getTableFields(String schema, String table) {

		ArrayList<DataStoreField> fields = null;
		fields = new ArrayList<DataStoreField>();
		String query = null;
		Statement stmt = null;
		connect();
		try {
			// The "limit 1" syntax is not accepted by every database; both names are quoted with
			// the driver's quote string.
			query = "select * from " + quoteIdentifier(schema) + "." + quoteIdentifier(table) + " limit 1";
			stmt = connection.createStatement();
			//run query
			ResultSet rs = stmt.executeQuery(query);

			for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++ ) {

				DataStoreField fld = new DataStoreField();
				fld.setName( rs.getMetaData().getColumnName(i));
				fld.setDataType(getDataType(rs.getMetaData().getColumnType(i)));
				fld.setPosition(i);
				fields.add(fld);

				System.out.println(rs.getMetaData().getColumnName(i));

			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally {
			disconnect();
		}

		return fields;
	}

	/**
	 * Uses the driver's identifier quote string; JDBC reports a space when quoting is unsupported,
	 * so a blank or null value returns the name unchanged. Quote characters inside the name are
	 * doubled: with a double quote, my"tab becomes "my""tab".
	 */
	private String quoteIdentifier(String name) throws SQLException {
		String quote = connection.getMetaData().getIdentifierQuoteString();
		if (quote == null || quote.trim().isEmpty()) {
			return name;
		}
		quote = quote.trim();
		return quote + name.replace(quote, quote + quote) + quote;
	}

	/**
	 * Groups rows by the "groupname" column, with null grouped under "", keeping only the x and y
	 * columns of each row. A second pass then pads every group with {x, y=0} for each x seen in
	 * any group but not in that one, so every group ends with the same x values. Example: group A
	 * has x 1 and 2, group B only 2, so B gains {x=1, y=0}.
	 */
	public ArrayList<TableData> getGroupTableDataOld(String query) throws SQLException {

		ArrayList<TableData> dataList = new ArrayList<>();
		Statement stmt = null;
		connect();
		try {
		stmt = connection.createStatement();
		//run query
		ResultSet rs = stmt.executeQuery(query);
		for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++ ) {
			System.out.println(rs.getMetaData().getColumnName(i));
		}
		Map<String, TableData> dataMap = new HashMap();

		Map<String, HashSet<Object>> xValMap = new HashMap();
		// Collects x values across all groups, while xValMap keeps each group's own x values.
		HashSet<Object> xValues = new HashSet<>();
		while(rs.next()){
			String group = rs.getString("groupname");
			if (group == null) {
				group = "";
			}
			TableData tdata = dataMap.get(group);
			HashSet<Object> xSet = xValMap.get(group);

			if (tdata == null) {
				tdata = new TableData();
				tdata.setKey(group);
				dataMap.put(group, tdata);
				dataList.add(tdata);
				xSet = new HashSet<Object>();
				xValMap.put(group, xSet);
			}
			Map<String, Object> map = new HashMap();
			for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++ ) {
				String name = rs.getMetaData().getColumnName(i);
				// A column of an unlisted type is left out of the row map, and only its type code
				// is printed.
				if (name.equals("x") || name.equals("y")) {
					switch (rs.getMetaData().getColumnType(i)) {
						case Types.NVARCHAR:
						case Types.VARCHAR:
							map.put(name, rs.getString(i));
							break;
						case Types.BIGINT:
							map.put(name, rs.getLong(i));
							break;
						case Types.INTEGER:
							map.put(name, rs.getInt(i));
							break;
						case Types.DOUBLE:
							map.put(name, rs.getDouble(i));
							break;
						case Types.TIMESTAMP:
							map.put(name, rs.getDate(i));
							break;
						default:
							System.out.println(rs.getMetaData().getColumnType(i));
					}
				}

				// If x had an unlisted type, map has no x entry and null is added to both sets,
				// which later yields padding rows with a null x.
				if (name.equals("x")) {
					xSet.add(map.get("x"));
					xValues.add(map.get("x"));
				}
			}

			tdata.getValues().add(map);
		}
		rs.close();

		// Padding has to wait until every row has been read, because only then is the full set of
		// x values known.
		Set<Map.Entry<String, TableData>> dataSet = dataMap.entrySet();

		for (Map.Entry<String, TableData> entry : dataSet) {
			TableData tdata = entry.getValue();
			System.out.println("Group=" + tdata.getKey() + " " + tdata.getValues().size());
			Set<Object> xValSet = xValMap.get(entry.getKey());

			// HashSet order is not defined, so padding rows go after the real rows in no fixed
			// order.
			for (Object xVal : xValues) {
				if (!xValSet.contains(xVal)) {
					Map<String, Object> map = new HashMap();
					map.put("x", xVal);
					map.put("y", 0);
					tdata.getValues().add(map);
				}
			}
			System.out.println("After Group=" + tdata.getKey() + " " + tdata.getValues().size());

		}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			disconnect();
		}
		return dataList;
	}
	/**
	 * Returns one TableData with the column names in result order and one name-to-value map per
	 * row, converted by SQL type.
	 */
	public TableData getTableData(String query) throws SQLException {

		TableData tdata = new TableData();
		Statement stmt = null;
		connect();
		try {
		stmt = connection.createStatement();
		//run query
		ResultSet rs = stmt.executeQuery(query);
		for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++ ) {
			tdata.getColumnNames().add(rs.getMetaData().getColumnName(i));
		}

		while(rs.next()){
			Map<String, Object> map = new HashMap();
			for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++ ) {
				String name = rs.getMetaData().getColumnName(i);
				System.out.println("Column name=" + name
						+ " type=" + rs.getMetaData().getColumnType(i));
				switch (rs.getMetaData().getColumnType(i)) {
					case Types.LONGNVARCHAR:
					case Types.NVARCHAR:
					case Types.LONGVARCHAR:
						map.put(name, rs.getString(i));
						break;
					case Types.BIGINT:
						map.put(name, rs.getLong(i));
						break;
					// DECIMAL stays a BigDecimal here, even though getDataType names it DOUBLE.
					case Types.DECIMAL:
						map.put(name, rs.getBigDecimal(i));
						break;
					case Types.INTEGER:
					case Types.SMALLINT:
						map.put(name, rs.getInt(i));
						break;
					case Types.DOUBLE:
						map.put(name, rs.getDouble(i));
						break;
					case Types.VARCHAR:
						map.put(name, rs.getString(i));
						break;
					case Types.DATE:
					case Types.TIMESTAMP:
						map.put(name, rs.getDate(i));
						break;
					// Columns of unlisted types, such as CHAR, get no entry in the row map;
					// duplicate column names overwrite earlier values.
					default:
						System.out.println("column type=" + rs.getMetaData().getColumnType(i));
				}


			}

			tdata.getValues().add(map);
		}
		rs.close();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			disconnect();
		}

		return tdata;
	}

	/**
	 * Same grouping as getGroupTableDataOld without the padding pass: groups appear in first-seen
	 * order and rows keep result order. NVARCHAR x or y values are not listed, so they are left
	 * out here.
	 */
	public ArrayList<TableData> getGroupTableData(String query) throws SQLException {

		ArrayList<TableData> dataList = new ArrayList<>();
		Statement stmt = null;
		connect();
		try {
		stmt = connection.createStatement();
		//run query
		ResultSet rs = stmt.executeQuery(query);
		for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++ ) {
			System.out.println(rs.getMetaData().getColumnName(i));
		}
		Map<String, TableData> dataMap = new HashMap();


		while(rs.next()){
			String group = rs.getString("groupname");
			if (group == null) {
				group = "";
			}
			TableData tdata = dataMap.get(group);


			if (tdata == null) {
				tdata = new TableData();
				tdata.setKey(group);
				dataMap.put(group, tdata);
				dataList.add(tdata);
			}
			Map<String, Object> map = new HashMap();
			for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++ ) {
				String name = rs.getMetaData().getColumnName(i);
				if (name.equals("x") || name.equals("y")) {
					switch (rs.getMetaData().getColumnType(i)) {
						case Types.BIGINT:
							map.put(name, rs.getLong(i));
							break;
						case Types.INTEGER:
							map.put(name, rs.getInt(i));
							break;
						case Types.DOUBLE:
							map.put(name, rs.getDouble(i));
							break;
						case Types.VARCHAR:
							map.put(name, rs.getString(i));
							break;
						case Types.DATE:
						case Types.TIMESTAMP:
							map.put(name, rs.getDate(i));
							break;
						default:
							System.out.println(rs.getMetaData().getColumnType(i));
					}
				}
			}

			tdata.getValues().add(map);
		}
		rs.close();
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			disconnect();
		}

		return dataList;
	}
	/**
	 * For each Summary, runs its day query and then its week query on one shared statement. Any
	 * exception stops the loop; the error is printed and only the summaries finished so far are
	 * returned.
	 */
	public ArrayList<SummaryResult> getSummaryData(ArrayList<Summary> queries) {
		ArrayList<SummaryResult> result = new ArrayList<>();
		Statement statement = null;
		try {
			connect();
			statement = connection.createStatement();
			for (Summary summary : queries) {
				SummaryResult res = new SummaryResult();
				res.setTitle(summary.getTitle());
				//run query
				ResultSet rs = statement.executeQuery(summary.getDayQuery());
				// The first two rows are taken as the current day and yesterday; a missing row
				// leaves those fields unset.
				if (rs.next()) {
					// Column 1 is read as an int and rearranged from yyyyMMdd digits into
					// MM/dd/yyyy, so it needs at least eight digits or substring throws.
					String day = rs.getInt(1) + "";
					res.setCurrentDayName(day.substring(4, 6) + "/" + day.substring(6, 8) + "/" + day.substring(0, 4));
					res.setCurrentDay(rs.getDouble(2));
				}
				if (rs.next()) {
					String day = rs.getInt(1) + "";
					res.setYesterdayName(day.substring(4, 6) + "/" + day.substring(6, 8) + "/" + day.substring(0, 4));
					res.setYesterday(rs.getDouble(2));
				}
				rs.close();

				ArrayList<Double> counts = new ArrayList<Double>();
				ArrayList<String> days = new ArrayList<String>();

				ResultSet weekRs = statement.executeQuery(summary.getWeekQuery());
				while (weekRs.next()) {
					days.add(weekRs.getString(1));
					counts.add(weekRs.getDouble(2));
				}
				weekRs.close();
				// An empty week result skips this summary and goes on with the next one.
				if (days.size() == 0) {
					continue;
				}
				Double currWeek = 0.0;
				Double lastWeek = 0.0;

				// The week rows are split at counts.size() / 2: the first half sums to last week
				// and the rest to the current week. With 14 rows, indices 0–6 and 7–13; with 7
				// rows, 0–2 and 3–6, so an odd middle row counts as current week.
				for (int i = 0; i < counts.size() / 2; i++) {
					lastWeek = lastWeek + counts.get(i);
				}
				for (int i = counts.size() / 2; i < counts.size(); i++) {
					currWeek = currWeek + counts.get(i);
				}
				// With a single week row this is -1, and days.get(-1) throws, which ends the whole
				// loop through the outer catch.
				int lastIndex = counts.size() / 2 - 1;

				// Week labels take the first and last day of each half, formatted the same way as
				// the day names.
				String lastWkStart = days.get(0).substring(4, 6) + "/" + days.get(0).substring(6, 8) + "/" + days.get(0).substring(0, 4);
				String lastWkEnd = days.get(lastIndex).substring(4, 6) + "/" + days.get(lastIndex).substring(6, 8) + "/" + days.get(lastIndex).substring(0, 4);

				String currWkStart = days.get(counts.size() / 2).substring(4, 6) + "/" + days.get(counts.size() / 2).substring(6, 8) + "/" + days.get(counts.size() / 2).substring(0, 4);
				String currWkEnd = days.get(counts.size() - 1).substring(4, 6) + "/" + days.get(counts.size() - 1).substring(6, 8) + "/" + days.get(counts.size() - 1).substring(0, 4);

				res.setCurrentWeek(currWeek);
				res.setLastWeekName(lastWkStart + "-" + lastWkEnd);
				res.setLastWeek(lastWeek);
				res.setCurrentWeekName(currWkStart + "-" + currWkEnd);

				result.add(res);
			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			disconnect();
		}
		return result;

	}

	/**
	 * Uses the connection as is, so callers must connect first. SQL errors are printed and
	 * rethrown. Subclasses replace "show tables" with their own catalog query.
	 */
	public ArrayList<DbTable> getDbTables() throws SQLException {
		ArrayList<DbTable> list = new ArrayList<>();
		Statement stmt  = connection.createStatement();
		try {
			String sql = "show tables";
			System.out.println("Running: " + sql);
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next()) {
				DbTable table = new DbTable();
				// Column 1 of the "show tables" result is taken as the table name; no schema name
				// is set.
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
