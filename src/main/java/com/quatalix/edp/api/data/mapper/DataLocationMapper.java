/*
 * Converts one JDBC result row into a DataLocation for Spring's RowMapper contract, copying the
 * connection, storage and credential columns by column name.
 */
package com.quatalix.edp.api.data.mapper;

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
		// The schema is read from the column named schemaname, not schema.
		dataSourceDto.setSchema(rs.getString("schemaname"));
		dataSourceDto.setUser(rs.getString("user"));
		dataSourceDto.setPassword(rs.getString("password"));
		dataSourceDto.setDriver(rs.getString("driver"));
		dataSourceDto.setAccess_key(rs.getString("access_key"));
		dataSourceDto.setSecret_key(rs.getString("secret_key"));
		dataSourceDto.setBucket(rs.getString("bucket"));
		dataSourceDto.setFolder(rs.getString("folder"));
		dataSourceDto.setProperties(rs.getString("properties"));
		// getInt returns 0 when port is SQL NULL, so a missing port cannot be told apart from port
		// 0.
		dataSourceDto.setPort(rs.getInt("port"));
		return dataSourceDto;
	}

}
