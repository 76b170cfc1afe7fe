/*
 * Moves CSV data between a local file and a JDBC table named by storeName, with comma as the field
 * separator. send first counts the table's columns on its own connection, then builds an insert
 * with that many placeholders. It adds each CSV row whose field count matches to one batch and
 * executes the batch once after the whole file is read. receive selects every row of the table and
 * writes it as CSV without a header row. Connections are opened through DriverManager from the
 * location's URL, optional schema, user and password.
 */
package com.quatalix.edp.io.transfer;

import com.quatalix.edp.db.model.data.DataLocation;
import com.opencsv.CSVReader;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Properties;

import org.springframework.stereotype.Component;

@Component
public class DbTransfer extends AbstractTransfer {
	/**
	 * Used only for its result set metadata, to learn how many columns the table has.
	 */
	private static final String METADATA_QUERY = "select * from {0} where 1=1";
	private static final String INSERT_STATEMENT = "insert into {0} values {1}";
	private static final String GET_QUERY = "select * from {0}";
	private static final char FILE_SEPARATOR = ',';
	
	@Override public void send(File srcFile, String storeName, DataLocation dataLocation) throws ClassNotFoundException, SQLException, IOException {
		try (Connection connection = getDBConnection(dataLocation)) {
			int numberOfColumns = getNumberOfColumns(storeName, dataLocation);

			// For table "sales.orders" with 3 columns this yields "insert into sales.orders values
			// (?,?,?)".
			String query = MessageFormat.format(INSERT_STATEMENT, quoteTableName(connection, storeName), buildInserValues(numberOfColumns));
			PreparedStatement statement = connection.prepareStatement(query);
			
			try (CSVReader csvReader = new CSVReader(new FileReader(srcFile), FILE_SEPARATOR)) {
				String[] entry = null;
				while ((entry = csvReader.readNext()) != null) {
					// Rows with a different field count are skipped, so a header line only enters
					// the batch if its field count equals the column count.
					if (entry.length == numberOfColumns) {
						addBatchEntry(statement, entry);
					}
				}
			} 
			
			statement.executeBatch();				
		}	
	}
	
	/**
	 * Each CSV field is bound as a String to the placeholder at the same position, shifted by one
	 * because JDBC parameter indexes start at 1.
	 */
	private void addBatchEntry(PreparedStatement statement, String[] entry) throws SQLException {
		for (int i=0; i < entry.length; i++) {
			statement.setObject(i+1, entry[i]);
		}
		statement.addBatch();
	}
		
	/**
	 * Each dot-separated part that is a plain identifier is kept as is; any other part is wrapped
	 * in the driver's quote string, with embedded quotes doubled. With quote " the name
	 * sales.order items becomes sales."order items". The split limit of -1 keeps empty parts,
	 * which are also quoted. If the driver reports no usable quote string, a non-plain part raises
	 * SQLException.
	 */
	public static String quoteTableName(Connection connection, String tableName) throws SQLException {
		String quote = connection.getMetaData().getIdentifierQuoteString();
		StringBuilder stringBuilder = new StringBuilder();
		String[] parts = tableName.split("\\.", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i != 0) stringBuilder.append(".");
			String part = parts[i];
			if (part.matches("[A-Za-z][A-Za-z0-9_]*")) {
				stringBuilder.append(part);
			} else if (quote != null && !quote.trim().isEmpty()) {
				stringBuilder.append(quote).append(part.replace(quote, quote + quote)).append(quote);
			} else {
				throw new SQLException("Invalid table name: " + tableName);
			}
		}
		return stringBuilder.toString();
	}
	
	/**
	 * Builds one placeholder per column, for example 3 gives "(?,?,?)" and 0 gives "()".
	 */
	private String buildInserValues(int numberOfColumns) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("(");
		for (int i = 0; i < numberOfColumns; i++) {
			if (i != 0) stringBuilder.append(",");
			stringBuilder.append("?");
		}
		stringBuilder.append(")");
		return stringBuilder.toString();
	}
	
	/**
	 * Opens its own connection, separate from the one send holds, and closes it before returning.
	 */
	private int getNumberOfColumns(String storeName, DataLocation dataLocation) throws ClassNotFoundException, SQLException, IOException {
		try (Connection connection = getDBConnection(dataLocation)) {
			String query = MessageFormat.format(METADATA_QUERY, quoteTableName(connection, storeName));
			PreparedStatement statement = connection.prepareStatement(query);
			
			try (ResultSet resultSet = statement.executeQuery()) {
				return resultSet.getMetaData().getColumnCount();				 
			}
		}		
	}

	@Override public void receive(File dstFile, String storeName, DataLocation dataLocation) throws ClassNotFoundException, SQLException, IOException {
		try (Connection connection = getDBConnection(dataLocation)) {
			String query = MessageFormat.format(GET_QUERY, quoteTableName(connection, storeName));
			PreparedStatement statement = connection.prepareStatement(query);
			
			try (ResultSet resultSet = statement.executeQuery()) {
				try (CSVWriter csvWriter = new CSVWriter(new FileWriter(dstFile), FILE_SEPARATOR)) {
					// The false flag leaves out the column-name header, so the file holds only
					// data rows.
					csvWriter.writeAll(resultSet, false);
				}
			}
		}
	}
	
	protected Connection getDBConnection(DataLocation dataLocation) throws ClassNotFoundException, SQLException, IOException  {			
		Properties properties =  new Properties();
	    properties.setProperty("user", dataLocation.getUser());
	    properties.setProperty("password", dataLocation.getPassword());
		
		return DriverManager.getConnection(getUrl(dataLocation), properties);
	}
	
	private String getUrl(DataLocation dataLocation) {
		if (dataLocation.getSchema() != null && !dataLocation.getSchema().isEmpty())
			return dataLocation.getUrl().concat(dataLocation.getSchema());
		
		return dataLocation.getUrl();
	}
}
