/*
 * Fetches up to 20 distinct values of one column from the table behind a central data source. It
 * resolves the data store to its database connection through CentralDataSourceDao, builds a SELECT
 * DISTINCT query, runs it through generateTable, and numbers the values of the first column.
 */
package com.quatalix.edp.api.data.service;

import com.quatalix.edp.api.data.modal.BaseDto;
import com.quatalix.edp.api.data.modal.DbDataSourceDto;
import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.dto.CentralDataSourceDto;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataExplorerDao {

	/**
	 * Accepts a letter or underscore followed by letters, digits, _, $ or dots: "t.col_1" passes,
	 * while "1col" and "a b" fail.
	 */
	private static final Pattern FIELD_NAME_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_$.]*");

	@PersistenceContext
	private EntityManager em;

	@Autowired
	private CentralDataSourceDao dataSourceDao;

	public ArrayList<BaseDto> getDistinctFieldValues(Long dataStoreId, Long fieldId, String fieldName)
			throws SQLException {
		// Runs outside the try block, so its failures are not caught below.
		CentralDataSourceDto centralDataSourceDto = dataSourceDao.get(dataStoreId);
		ArrayList<BaseDto> list = new ArrayList<>();
		try {
			DbDataSourceDto dbDataSourceDto = dataSourceDao.getDbDataSource(centralDataSourceDto.getDatabase());
			// An unknown database or a rejected field name skips the query and returns an empty
			// list.
			if (dbDataSourceDto != null && isValidFieldName(fieldName)) {
				String queryStr = "select distinct " + fieldName + " from " + centralDataSourceDto.getSchema() + "."
						+ centralDataSourceDto.getTable() + " limit 20";
				dbDataSourceDto.setQuery(queryStr);
				JsonTable table = dataSourceDao.generateTable(dbDataSourceDto);
				int index = 1;
				for (String[] values : table.getBody()) {
					// Only the first column is read and numbering starts at 1, so rows A and B
					// become (1, A) and (2, B).
					list.add(new BaseDto(index++, values[0]));
				}
			}
		} catch (DataSourceException e) {
			// A DataSourceException is printed, and whatever was collected so far is returned.
			e.printStackTrace();
		}
		return list;
	}

	// The field name is concatenated into SQL, so only plain identifiers are accepted
	private static boolean isValidFieldName(String fieldName) {
		return fieldName != null && FIELD_NAME_PATTERN.matcher(fieldName).matches();
	}

}
