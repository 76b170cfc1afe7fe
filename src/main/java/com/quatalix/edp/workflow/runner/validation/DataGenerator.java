/*
 * Builds a MySQL location from runner.datagen.* settings, falling back to built-in defaults, and
 * passes it with the query to JSONTableUtil.generateTable, which returns every row as text.
 */
package com.quatalix.edp.workflow.runner.validation;

import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.workflow.runner.util.Settings;

/**
 * Runs the query against the runner.datagen.* location (by default the old MySQL one) and returns
 * every row as a JsonTable.
 */
public class DataGenerator {
	public static JsonTable generateData(String query) throws DataSourceException {
		DataLocation dataLocation = new DataLocation();
		dataLocation.setDb("MYSQL");
		dataLocation.setDriver(Settings.get("runner.datagen.driver", "com.mysql.jdbc.Driver"));
		dataLocation.setHost("edp-db.example");
		dataLocation.setName("edp_user_test");
		dataLocation.setPassword(Settings.get("runner.datagen.password", "<password>"));
		dataLocation.setHost("3306");
		dataLocation.setSchema("edp_user_test");
		// JSONTableUtil.connect appends the schema directly to this URL, so a configured URL must
		// end with its separator.
		dataLocation.setUrl(Settings.get("runner.datagen.url", "jdbc:mysql://edp-db.example:3306/"));
		dataLocation.setUser(Settings.get("runner.datagen.user", "db_user"));
		
		// JDBC failures arrive as DataSourceException, and the whole result is held in memory.
		return JSONTableUtil.generateTable(dataLocation, query);
	}
}
