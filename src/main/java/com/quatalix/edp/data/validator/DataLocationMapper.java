/*
 * Spring JDBC row mapper that builds a DataLocation from one result-set row, copying each
 * connection attribute from its column. The schema value is read from the "schemaname" column.
 */
package com.quatalix.edp.data.validator;

import com.quatalix.edp.db.model.data.DataLocation;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class DataLocationMapper implements RowMapper<DataLocation> {

	@Override
	public DataLocation mapRow(ResultSet rs, int rowNum) throws SQLException {
		DataLocation dataSourceDto = new DataLocation();
		dataSourceDto.setId(rs.getLong("id"));
		dataSourceDto.setName(rs.getString("name"));
		dataSourceDto.setType(rs.getString("type"));
		dataSourceDto.setDb(rs.getString("db"));
		dataSourceDto.setHost(rs.getString("host"));
		dataSourceDto.setUrl(rs.getString("url"));
		dataSourceDto.setSchema(rs.getString("schemaname"));
		dataSourceDto.setUser(rs.getString("user"));
		dataSourceDto.setPassword(rs.getString("password"));
		dataSourceDto.setDriver(rs.getString("driver"));
		dataSourceDto.setAccess_key(rs.getString("access_key"));
		dataSourceDto.setSecret_key(rs.getString("secret_key"));
		dataSourceDto.setBucket(rs.getString("bucket"));
		dataSourceDto.setFolder(rs.getString("folder"));
		dataSourceDto.setProperties(rs.getString("properties"));
		// getInt returns 0 when the column is SQL NULL, so a missing port reads as 0.
		dataSourceDto.setPort(rs.getInt("port"));
		return dataSourceDto;
	}

}
