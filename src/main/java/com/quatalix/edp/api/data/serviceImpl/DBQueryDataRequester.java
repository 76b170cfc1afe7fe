/*
 * Runs a converted query against a relational store over plain JDBC. getData uses the injected
 * JdbcTemplate to look up the store's connection details in the data_location table, converts the
 * JSON query into SQL, appends a row limit and passes the result to generateTable. generateTable
 * opens its own DriverManager connection and applies per-database adjustments. It copies the whole
 * result set into a JsonTable of strings and then closes the connection in a finally block.
 * Checked failures are printed, and getData returns null for them.
 */
package com.quatalix.edp.api.data.serviceImpl;

import com.quatalix.edp.api.data.modal.DbDataSourceDto;
import com.quatalix.edp.api.data.service.CentralDataSourceDao;
import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.db.dto.CentralDataSourceDto;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.quatalix.edp.query.service.JsonToQueryService;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public class DBQueryDataRequester extends AbstractQueryDataRequester {

    /**
     * Reads data_location rows from the central database, not from the store being queried.
     */
    private JdbcTemplate jdbcTemplate;

    public DBQueryDataRequester(JsonQuery jsonQuery, DataLocation location, CentralDataSourceDto dataSource, JsonToQueryService converter, String dashId, JdbcTemplate jdbcTemplate) {
        super(jsonQuery, location, dataSource, converter, dashId);
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public JsonTable getData(String query) {
        try {
            // The data source's database value serves as the id of the data_location row.
            DbDataSourceDto dbDataSourceDto = this.getDbDataSource(dataSource.getDatabase());
            if (dbDataSourceDto == null) return null;
            JsonQuery jsonQuery = this.getJsonQuery(query);
            String queryStr = converter.convertToQuery(dataSource.getId(), jsonQuery);
            // The limit is appended to the converted SQL as text, so "SELECT a FROM t" becomes
            // "SELECT a FROM t limit 100 ". The converter's output must therefore end where a
            // LIMIT clause can follow.
            dbDataSourceDto.setQuery(queryStr + " limit 100 ");
            return generateTable(dbDataSourceDto);

        } catch (DataSourceException | IOException | JsonToQueryException e) {
            e.printStackTrace();
            return null;
        }
    }

    private DbDataSourceDto getDbDataSource(final long id) throws DataSourceException {

        String sql = "SELECT * FROM data_location where id = ?";
        final Object[] params = new Object[] {id};
        final int[] types = new int[] {Types.BIGINT};
        // Spring's queryForObject expects exactly one row. Zero or several rows raise an unchecked
        // exception, which this catch block does not handle.
        DbDataSourceDto source = jdbcTemplate.queryForObject(sql, params,
                types,
                new CentralDataSourceDao.DbDataSourceMapper());


        return source;
    }

    private JsonTable generateTable(DbDataSourceDto dbDataSourceDto) throws DataSourceException {

        JsonTable jsonTable = new JsonTable();
        // A null source yields an empty table rather than null.
        if(dbDataSourceDto != null){
            //Step 1: Get the query.
            String query = dbDataSourceDto.getQuery();
            java.sql.Connection connection = null;
            try {
                connection = connect(dbDataSourceDto);

                //Step 2: Execute the query
                Statement statement = connection.createStatement();
                //need to set database table to be able to execute query
                if (dbDataSourceDto.getDb().equals("SNOWFLAKE")) {
                    // The store's name goes into a preceding "use" statement, so that the
                    // following unqualified query resolves inside that database. Its result set is
                    // discarded.
                    statement.executeQuery("use " + dbDataSourceDto.getName() + ";");
                }
                if(dbDataSourceDto.getDb().equals("BIGQUERY")){
                    // Each backtick becomes a space, so `ds.t` turns into " ds.t ". Identifiers
                    // must then be valid without quoting.
                    query = query.replace('`',' ');
                }
                ResultSet rs = statement.executeQuery(query);

                ResultSetMetaData rsmd = rs.getMetaData();
                // JDBC columns are numbered from 1, which is why both loops write to index i-1.
                int numOfCols = rsmd.getColumnCount();

                //Step 3: Retrive Header of the query
                String[] header = new String[numOfCols];

                for(int i=1;i<=numOfCols;i++){
                    header[i-1] = rsmd.getColumnName(i);

                }
                jsonTable.setHeader(header);
                //Step 4: Retrive Body of the query
                List<String[]> body = new ArrayList<>();
                while (rs.next()) {

                    String[] row = new String[numOfCols];
                    for(int i=1;i<=numOfCols;i++){
                        // Every value is read with getString, so numbers and dates arrive as the
                        // driver's text and SQL NULL arrives as null.
                        row[i-1] = rs.getString(i);

                    }
                    body.add(row);
                }
                rs.close();
                jsonTable.setBody(body);
            } catch (SQLException ex) {

                throw new DataSourceException(ex);
            } finally {

                // disconnect runs on success and on failure alike. An exception thrown here
                // replaces any exception already leaving the try block.
                try {
                    disconnect(connection);
                } catch (SQLException e) {

                    throw new DataSourceException(e);
                }
            }
        }


        return jsonTable;

    }

    private Connection connect(DbDataSourceDto db) throws DataSourceException {
        String driver = db.getDriver();
        String connectionUrl = db.getUrl();
        String schema = db.getSchema();
        String userName = db.getUserName();
        String password = db.getPassword();
        String dbType = db.getDb();


        try {
            // Instantiating the configured driver class registers it with DriverManager before
            // getConnection is called.
            java.lang.Class.forName(driver).newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            throw new DataSourceException(e);
        }

        Connection connection = null;
        try {
            if (dbType.equals("SNOWFLAKE")) {
                connection = DriverManager.getConnection(connectionUrl, userName, password);
            } else {
                connection = DriverManager.getConnection(connectionUrl + schema, userName, password);
            }


        } catch (SQLException e) {
            throw new DataSourceException(e);
        }

        return connection;
    }


    /**
     * Tolerates a null or already closed connection, so it can run from finally even when connect
     * failed.
     */
    private void disconnect(Connection connection) throws SQLException {
        if (connection != null) {
            if (!connection.isClosed()) {
                connection.close();
            }
        }

    }
}
