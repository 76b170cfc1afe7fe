package com.quatalix.edp.workflow.runner.validation;

import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.model.data.DataLocation;

/**
 * Runs the query against a fixed MySQL location and returns every row as a JsonTable.
 */
public class DataGenerator {
	public static JsonTable generateData(String query) throws DataSourceException {
		DataLocation dataLocation = new DataLocation();
		dataLocation.setDb("MYSQL");
		dataLocation.setDriver("com.mysql.jdbc.Driver");
		dataLocation.setHost("edp-db.example");
		dataLocation.setName("edp_user_test");
		dataLocation.setPassword("<password>");
		dataLocation.setHost("3306");
		dataLocation.setSchema("edp_user_test");
		dataLocation.setUrl("jdbc:mysql://edp-db.example:3306/");
		dataLocation.setUser("db_user");
		
		JsonTable table = JSONTableUtil.generateTable(dataLocation, query);
		return table;
	}
}
