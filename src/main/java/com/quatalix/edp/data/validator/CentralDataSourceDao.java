/*
 * Reads the registered data locations and stores, opens connections to them, and returns query
 * results as a JsonTable of header, column types and string rows. The usual path is: look up a
 * DataLocation by name, copy its connection settings into a DbDataSourceDto, build or adjust a
 * query with a row limit for that database, then run it through generateTable or execute. Both of
 * those open a fresh connection with connect and close it with disconnect in finally. BigQuery is
 * read separately through the Google client using a service-account key file. Further helpers list
 * or read files over SFTP, S3, GCS and WebHDFS, build and run CREATE TABLE statements, and sum or
 * average dated values by period.
 */
package com.quatalix.edp.data.validator;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.auth.oauth2.ServiceAccountCredentials;
import com.google.cloud.RetryOption;
import com.google.cloud.bigquery.BigQuery;
import com.google.cloud.bigquery.BigQueryOptions;
import com.google.cloud.bigquery.FieldValueList;
import com.google.cloud.bigquery.Job;
import com.google.cloud.bigquery.JobException;
import com.google.cloud.bigquery.JobInfo;
import com.google.cloud.bigquery.QueryJobConfiguration;
import com.google.cloud.bigquery.TableResult;
import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.FileDetail;
import com.quatalix.edp.common.model.FileObject;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.common.model.Profile;
import com.quatalix.edp.common.model.ProfileImpl;
import com.quatalix.edp.common.model.SftpClient;
import com.quatalix.edp.common.util.S3BucketUtil;
import com.quatalix.edp.common.util.WebHdfsClient;
import com.quatalix.edp.db.db.util.DbUtils;
import com.quatalix.edp.db.dto.CentralDataSourceDto;
import com.quatalix.edp.db.helper.dto.DataStoreProperties;
import com.quatalix.edp.db.helper.dto.Param;
import com.quatalix.edp.db.helper.dto.Partition;
import com.quatalix.edp.db.model.common.SummaryResult;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.model.data.DataStoreType;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.gcs.GcsBucketUtil;
import com.quatalix.edp.query.service.JsonToQueryService;
import com.jcraft.jsch.JSchException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.hibernate.HibernateException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name validatorCentralDataSourceDao; Application injects it by type.
 */
@Component("validatorCentralDataSourceDao")
public class CentralDataSourceDao {

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	private DataLocationRepository locationRepo;
	
	@Autowired
	private DataStoreRepository storeRepo;
	
	@Autowired
	private JsonToQueryService converter;
	
	/**
	 * Bound to the edp-data persistence unit and used only by getFields.
	 */
	@PersistenceContext(name = "edp-data")
	private EntityManager em;

	/**
	 * getBQDataV2 and getBQHTTPData each build a local BigQuery client that shadows this static
	 * field.
	 */
	static private BigQuery bigquery;

	/**
	 * Maps one data_store row to a CentralDataSourceDto; the query field is filled according to
	 * the row's type.
	 */
	private static final class DataSourceMapper implements RowMapper<CentralDataSourceDto> {

		@Override
		public CentralDataSourceDto mapRow(ResultSet rs, int rowNum) throws SQLException {
			CentralDataSourceDto dataSourceDto = new CentralDataSourceDto();
			dataSourceDto.setId(rs.getLong("id"));
			dataSourceDto.setName(rs.getString("name"));
			dataSourceDto.setType(rs.getString("type"));
			dataSourceDto.setSchema(rs.getString("schemaname"));
			dataSourceDto.setTable(rs.getString("table"));
			dataSourceDto.setDatabase(rs.getLong("data_location_id"));
			// A QUERY row keeps its stored SQL. A TABLE row gets container plus "." plus
			// actual_name, e.g. container "sales" and actual_name "orders" give "sales.orders".
			// Any other type leaves the query unset.
			if (dataSourceDto.getType().equals("QUERY")) {
				dataSourceDto.setQuery(rs.getString("query"));
			} else if (dataSourceDto.getType().equals(DataSourceType.TABLE)) {
				dataSourceDto.setQuery((new StringBuilder(String.valueOf(rs.getString("container")))).append(".").append(rs.getString("actual_name"))
						.toString());
			}
			return dataSourceDto;
		}

	}

	/**
	 * Maps one data_location row, credentials included, to a DbDataSourceDto; the column "user"
	 * feeds userName.
	 */
	public static final class DbDataSourceMapper implements RowMapper<DbDataSourceDto> {

		@Override
		public DbDataSourceDto mapRow(ResultSet rs, int rowNum) throws SQLException {
			DbDataSourceDto dataSourceDto = new DbDataSourceDto();
			dataSourceDto.setId(rs.getLong("id"));
			dataSourceDto.setName(rs.getString("name"));
			dataSourceDto.setType(rs.getString("type"));
			dataSourceDto.setDb(rs.getString("db"));
			dataSourceDto.setHost(rs.getString("host"));
			dataSourceDto.setUrl(rs.getString("url"));
			dataSourceDto.setSchema(rs.getString("schemaname"));
			dataSourceDto.setUserName(rs.getString("user"));
			dataSourceDto.setPassword(rs.getString("password"));
			dataSourceDto.setDriver(rs.getString("driver"));
			return dataSourceDto;
		}
	}

	private int timeout = 60;

	/**
	 * SimpleDateFormat is not thread-safe, so a ThreadLocal holds one per thread; get returns null
	 * until a value is set.
	 */
	private ThreadLocal<SimpleDateFormat> format = new ThreadLocal<SimpleDateFormat>();

	public static final int ELASTIC_SEARCH_API_PORT = 9300;

	/**
	 * Returns up to 100 rows of the named table from the named location, or null when no location
	 * has that name. The row limit follows the location's db value, and the read goes through
	 * generateTable.
	 */
	public  JsonTable getData(String name, String table) throws DataSourceException {

		DataLocation location = locationRepo.findByName(name);
		if(location == null) { 
			return null; 
		}
		 
		DbDataSourceDto dbDataSourceDto = new DbDataSourceDto(); 
		dbDataSourceDto.setUrl(location.getUrl());
		dbDataSourceDto.setHost(location.getHost());
		dbDataSourceDto.setPassword(location.getPassword());
		dbDataSourceDto.setDriver(location.getDriver());
		dbDataSourceDto.setUserName(location.getUser());
		dbDataSourceDto.setName(location.getName());
		dbDataSourceDto.setType(location.getDb()); 
		dbDataSourceDto.setSchema(location.getSchema());
		// Location properties are a JSON object of string pairs, read into a HashMap; connect
		// passes them to DB2 as connection properties. Malformed JSON becomes a
		// DataSourceException.
		if(StringUtils.isBlank(location.getProperties()) == false) {
			ObjectMapper mapper = new ObjectMapper();
			HashMap<String, String> props = null;
			try {
				props = mapper.readValue(location.getProperties(), 
						TypeFactory.mapType(HashMap.class, String.class, String.class));
			} catch (IOException e) {
				throw new DataSourceException(e);
			}
			dbDataSourceDto.setProperties(props);
		}
		
		String limit = " limit 100";
		
		// DB2 and AS400 use " fetch first 100 rows only" and Oracle " where ROWNUM <= 100". Every
		// other database keeps " limit 100", except MSSQL, which puts "top 100" in the select
		// instead of a suffix.
		if(location.getDb().equals("AS400") ||location.getDb().equals("DB2")) { 
			limit = " fetch first 100 rows only"; 
		}
		else if(location.getDb().equals("ORACLE")) { 
			limit = " where ROWNUM <= 100"; 
		}
			 
		// Snowflake keeps only the part after the first dot, so table must contain one:
		// "db.orders" gives "select * from orders limit 100".
		if(location.getDb().equals("SNOWFLAKE")) {
			String query = (new StringBuilder("select * from ")
					.append(table.split("\\.")[1]).append(limit)).toString();
			dbDataSourceDto.setQuery(query);
		} 
		  
		else if(location.getDb().equals("MSSQL")) {
			String query = (new StringBuilder("select top  100 * from ")).append(table).toString();
			dbDataSourceDto.setQuery(query);
		} else  {
			String query = (new StringBuilder("select * from ")).append(table).append(limit).toString();
			dbDataSourceDto.setQuery(query);
		}
		
		return generateTable(dbDataSourceDto);
 	}

	/**
	 * Runs the DTO's query on a new connection and copies every result row into a JsonTable. A
	 * null DTO returns an empty JsonTable with no header or body. SQL failures become
	 * DataSourceException, and the connection is closed in finally either way.
	 */
	public JsonTable generateTable(DbDataSourceDto dbDataSourceDto) throws DataSourceException {
 		JsonTable jsonTable = new JsonTable();
		if (dbDataSourceDto != null) {
			String query = dbDataSourceDto.getQuery();
			Connection connection = null;
			try {
				// BIGQUERY connects with the URL alone; every other type goes through connect,
				// which chooses credentials by type.
				if (dbDataSourceDto.getType().equals("BIGQUERY")) {
					connection = bigQueryconnect(dbDataSourceDto);
				} else {
					connection = connect(dbDataSourceDto);
					connection.createStatement();
					String selectDatabase = (new StringBuilder("use ")).append(dbDataSourceDto.getName())
							.toString();
				}
				Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(query);
				ResultSetMetaData rsmd = rs.getMetaData();
				int numOfCols = rsmd.getColumnCount();
				String[] header = new String[numOfCols];
				String[] types = new String[numOfCols];
				// JDBC columns are 1-based, so column i fills array slot i - 1; header holds
				// column names and types holds database type names.
				for (int i = 1; i <= numOfCols; i++) {
					header[i - 1] = rsmd.getColumnName(i);
					types[i - 1] = rsmd.getColumnTypeName(i);
				}
				jsonTable.setHeader(header);
				jsonTable.setType(types);
				List<String[]> body = new ArrayList<String[]>();
				if (rs != null) {
					// Every value is read with getString, so the body holds text only, and SQL
					// NULL becomes a Java null in the row.
					while (rs.next()) {
						String[] row = new String[numOfCols];
						for (int i = 1; i <= numOfCols; i++) {
							row[i - 1] = rs.getString(i);
						}
						body.add(row);
					}

					rs.close();
				}
				jsonTable.setBody(body);
			} catch (SQLException ex) {
				throw new DataSourceException(ex);
			} finally {
				// If closing fails, its DataSourceException replaces any exception thrown from the
				// try block.
				try {
					disconnect(connection);
				} catch (SQLException e) {
					throw new DataSourceException(e);
				}
			}
		}
		return jsonTable;
	}

	/**
	 * Runs query on BigQuery with the service-account key at keypath and returns at most 100 rows.
	 * The project is the one named in the key's credentials. The location argument is not read.
	 * Application calls this for both the count query and the sample rows of a BQ source.
	 */
	public JsonTable getBQDataV2(DataLocation location, String query, String keypath) throws JobException, InterruptedException, IOException {
		JsonTable jsonTable = new JsonTable();

		// Try-with-resources closes the key file stream even when the query fails.
		try (InputStream serviceAccountStream = new FileInputStream(new File(keypath))) {
			ServiceAccountCredentials credentials = ServiceAccountCredentials.fromStream(serviceAccountStream);

			BigQuery bigquery = BigQueryOptions.newBuilder()
				.setCredentials(credentials)
				.setProjectId(credentials.getProjectId())
				.build()
				.getService();

			QueryJobConfiguration queryConfig = QueryJobConfiguration.of(query);

			// BigQuery.query submits the job and waits for it to finish before returning the first
			// page of results.
			TableResult results = bigquery.query(queryConfig);
			List<String[]> body = new ArrayList<>();
			int numOfCols = results.getSchema().getFields().size();
			String[] header = new String[numOfCols];
			String[] type = new String[numOfCols];
			for (int i = 1; i <= numOfCols; i++) {
				header[i - 1] = results.getSchema().getFields().get(i-1).getName();
				type[i-1] =  results.getSchema().getFields().get(i-1).getType().name();
		    }
			jsonTable.setHeader(header);
			jsonTable.setType(type);

			// iterateAll fetches further pages as needed; the break after the 100th row stops the
			// scan there.
			for (FieldValueList row : results.iterateAll()) {
				String[] record = new String[numOfCols];
				ArrayList<Integer> filledColumns = new ArrayList<>();
				// A lambda cannot update a local int, so the size of filledColumns serves as the
				// column index: each value is written at the current size, then one element is
				// added. Null cells are stored as the text "NULL".
				row.forEach(val -> {
					if (val == null || val.getValue() == null) {
						record[filledColumns.size()] = "NULL";
					} else {
						record[filledColumns.size()] = val.getValue().toString();
					}
					filledColumns.add(0);
				});
		
				body.add(record);
				if ( body.size() >= 100 ) { break; }
			}
			jsonTable.setBody(body);
		} 
		
		return jsonTable;
	}


	/**
	 * Returns the same 100-row JsonTable as getBQDataV2, but creates the query as an explicit job
	 * and waits for it. A job that has vanished or finished with an error raises a plain Exception
	 * carrying that message.
	 */
	public JsonTable getBQHTTPData(DataLocation location, String query, String keypath) throws Exception {
		JsonTable jsonTable = new JsonTable();

		try (InputStream serviceAccountStream = new FileInputStream(new File(keypath))) {
			ServiceAccountCredentials credentials = ServiceAccountCredentials.fromStream(serviceAccountStream);

			BigQuery bigquery = BigQueryOptions.newBuilder()
				.setCredentials(credentials)
				.setProjectId(credentials.getProjectId())
				.build()
				.getService();

			QueryJobConfiguration queryConfig = QueryJobConfiguration.newBuilder(query).build();

			// waitFor with no retry options polls until the job completes and returns null when
			// the job no longer exists.
			Job queryJob = bigquery.create(JobInfo.newBuilder(queryConfig).build());

			// Wait for the query to complete.
			queryJob = queryJob.waitFor(new RetryOption[0]);

			// Check for errors
			if (queryJob == null) {
				throw new Exception(
					"job no longer exists"
				);
			} else if (queryJob.getStatus().getError() != null) {
				throw new Exception(
					queryJob.getStatus().getError().toString()
				);
			}

			// Get the results.
			TableResult results = queryJob.getQueryResults();
			List<String[]> body = new ArrayList<>();
			int numOfCols = results.getSchema().getFields().size();
			String[] header = new String[numOfCols];
			String[] type = new String[numOfCols];
			for (int i = 1; i <= numOfCols; i++) {
				header[i - 1] = results.getSchema().getFields().get(i-1).getName();
				type[i-1] =  results.getSchema().getFields().get(i-1).getType().name();
			}
			jsonTable.setHeader(header);
			jsonTable.setType(type);

			for (FieldValueList row : results.iterateAll()) {
				String[] record = new String[numOfCols];
				ArrayList<Integer> filledColumns = new ArrayList<>();
				row.forEach(val -> {
					if (val == null || val.getValue() == null) {
						record[filledColumns.size()] = "NULL";
					} else {
						record[filledColumns.size()] = val.getValue().toString();
					}
					filledColumns.add(0);
				});
		
				body.add(record);
				if ( body.size() >= 100 ) { break; }
			}
			jsonTable.setBody(body);

			return jsonTable;

		} 
		
	}



	/**
	 * Opens a JDBC connection for the DTO, picking the connection call from its type. The driver
	 * class is loaded first, and a driver that cannot be loaded or instantiated, or a refused
	 * connection, becomes DataSourceException.
	 */
	public Connection connect(DbDataSourceDto db) throws DataSourceException {
		String driver = db.getDriver();
		String connectionUrl = db.getUrl();

		String schema = db.getSchema();

		String userName = db.getUserName();
		String password = db.getPassword();
		Connection connection;
		try {
			// Instantiating the driver class loads it, so it registers with DriverManager before
			// getConnection is called.
			java.lang.Class.forName(driver).newInstance();
			connection = null;
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			throw new DataSourceException(e);
		}
		try {
			// Snowflake and Oracle pass user and password with the URL, while BIGQUERY passes the
			// URL alone.
			if (db.getType().equals("SNOWFLAKE")) {
				connection = DriverManager.getConnection(connectionUrl, userName, password);
			} else if (db.getType().equals("BIGQUERY")) {
				connection = DriverManager.getConnection(connectionUrl);
			} else if (db.getType().equals("ORACLE")) {
				connection = DriverManager.getConnection(connectionUrl, userName, password);
			} else if (db.getType().equals("DB2")) {
				// DB2 passes only the location's properties map, so user and password must be in
				// those properties; userName and password are not used for this type.
				Properties properties = new Properties();
				for(Entry<String, String> entry: db.getProperties().entrySet()) {
					properties.put(entry.getKey(), entry.getValue());
				}
				 
				connection = DriverManager.getConnection(connectionUrl, properties);

			} else {
				// Any other type appends the schema to the URL, e.g. URL "u/" and schema "sales"
				// give "u/sales".
				connection = DriverManager.getConnection((new StringBuilder(String.valueOf(connectionUrl)))
						.append(schema).toString(), userName, password);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DataSourceException(e);
		}
		return connection;
	}
	
	/**
	 * Opens a connection from the URL alone, leaving credentials to whatever the URL carries.
	 */
	public Connection bigQueryconnect(DbDataSourceDto db) throws DataSourceException, SQLException {
		return DriverManager.getConnection(db.getUrl());
	}
	
	/**
	 * Looks up the location row by exact name. JdbcTemplate.queryForObject throws
	 * EmptyResultDataAccessException when no row matches and
	 * IncorrectResultSizeDataAccessException when several do, so this never returns null for a
	 * missing name.
	 */
	public DataLocation getDataLocation(String name)
			throws DataSourceException {
		String sql = "SELECT * FROM data_location where name = ?";
		Object[] params = new Object[] {  name };
		int[] types = {  Types.VARCHAR };
		return jdbcTemplate.queryForObject(sql, params, types, new DataLocationMapper());
	}

	/**
	 * Null-safe, and skips a connection that is already closed, so it can run in every finally
	 * block.
	 */
	public void disconnect(Connection connection) throws SQLException {
		if (connection != null && connection.isClosed() == false) {
			connection.close();
		}
	}

	
	/**
	 * Lists each store of the location as a FileObject that carries only the store's name and
	 * created time.
	 */
	private List<FileObject> getApis(DataLocation location) throws DbException {
		ArrayList<FileObject> list = new ArrayList<FileObject>();
		for (DataStore store : storeRepo.findByDataLocationId(location.getId())) {
			FileObject file = new FileObject();
			file.setCreated(store.getCreated());
			file.setName(store.getName());
			list.add(file);
		}
		return list;
	}
	
	/**
	 * Lists the file names in folder over SFTP on port 22. Socket, I/O and SSH errors are printed,
	 * not thrown, so the caller gets whatever names were collected, possibly none. The client is
	 * disconnected in finally.
	 */
	public ArrayList<String> getFTPFiles(String host, String user, String password, String folder) {
		ArrayList<String> list = new ArrayList<>();
		SftpClient client = new SftpClient();
		Profile profile = new ProfileImpl();
		profile.setUsername(user);
		profile.setPassword(password);
		profile.setHost(host);
		profile.setPort(22);
		try {
			client.connect(profile);
			for(FileDetail detail: client.listFiles(folder)) {
				list.add(detail.getName());
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSchException e) {
			e.printStackTrace();
		} finally {
			try {
				client.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * Delegates to S3BucketUtil with the given keys; no location lookup is made.
	 */
	public  ArrayList<FileObject> getS3Files(String bucket, String accessKey, String secretKey) throws IOException {
		S3BucketUtil util = new S3BucketUtil();
		return (ArrayList<FileObject>) util.getBucketFiles(bucket, accessKey, secretKey);
	}
	
	public  ArrayList<com.quatalix.edp.gcs.helper.FileObject> getGcsFiles(String bucket, String accessKey) throws IOException {
		GcsBucketUtil util = new GcsBucketUtil(); 
		return util.getBucketFiles(bucket, accessKey);
	}
	
	public  ArrayList<FileObject> getHdfsFiles(String host, String user, String path) {
		WebHdfsClient util = new WebHdfsClient();
		return (ArrayList<FileObject>) util.getFiles(host, user, path);
	}

	/**
	 * String codes for data-source types; DataSourceMapper compares a row's type to TABLE.
	 */
	public static final class DataSourceType {

		public static final String FILE = "FILE";

		public static final String TABLE = "TABLE";

		public static final String SOLR = "SOLR";

		public static final String HBASE = "HBASE";

		public static final String KAFKA = "KAFKA";

		public static final String ES = "ES";

	}

	/**
	 * Reads a store's fields through JPQL, ordered by field id ascending.
	 */
	List<DataStoreField> getFields(Long id) {
		String select = "select t from DataStoreField t where ";
		select += "t.dataStoreId = :dataStoreId ";
		select += " order by t.id asc ";
		Query query = em.createQuery(select);
		query.setParameter("dataStoreId", id);
	 
		return query.getResultList();
	}

	/**
	 * Runs a caller's query against the named location, limited to about 100 rows, and returns
	 * null when no location has that name. Application uses it for non-BQ sources after
	 * formatQuery has already added a limit, so a second limit is applied here.
	 */
	public JsonTable getQueryData(String name, String query)
			throws DataSourceException {
		
		DataLocation location = locationRepo.findByName(name);
		if(location == null) { 
			return null; 
		}
		
		DbDataSourceDto dbDataSourceDto = new DbDataSourceDto(); 
		dbDataSourceDto.setUrl(location.getUrl());
		dbDataSourceDto.setHost(location.getHost());
		dbDataSourceDto.setPassword(location.getPassword());
		dbDataSourceDto.setDriver(location.getDriver());
		dbDataSourceDto.setUserName(location.getUser());
		dbDataSourceDto.setName(location.getName());
		dbDataSourceDto.setType(location.getDb());
		dbDataSourceDto.setSchema(location.getSchema());
		
		if(StringUtils.isBlank(location.getProperties()) == false) {
			ObjectMapper mapper = new ObjectMapper();
			HashMap<String, String> props = null;
			try {
				props = mapper.readValue(location.getProperties(), 
						TypeFactory.mapType(HashMap.class, String.class, String.class));
			} catch (IOException e) {
				throw new DataSourceException(e);
			}
			dbDataSourceDto.setProperties(props);
		}
		
		// Every semicolon is removed so the limit can be appended to the end of the statement.
		query = query.replace(";", "");
		String limit = " limit 100";
		
		if(location.getDb().equals("AS400") ||location.getDb().equals("DB2")) { 
			limit = " fetch first 100 rows only"; 
		}
		else if(location.getDb().equals("ORACLE")) { 
			// Any "where" anywhere in the text, in any case, selects the AND form: "select * from
			// t where a=1" becomes "... where a=1 and ROWNUM <= 100".
			if(query.toLowerCase().contains("where")) {
				limit = " and ROWNUM <= 100";
			} else {
				limit = " where ROWNUM <= 100";
			}
		} else if(location.getDb().equals("MSSQL")) {
			// Inserts "top 100" after a leading select and an optional distinct, in any case, e.g.
			// "SELECT DISTINCT a FROM t" becomes "select DISTINCT top 100 a FROM t". The
			// possessive quantifiers and the lookahead leave a query that already starts "select
			// top " or "select distinct top " unchanged.
			query = query.replaceFirst("(?i)^\\s*select\\s++(distinct\\s++)?+(?!top\\s)", "select $1top 100 ");
			// These rewrite every remaining "Select" or "SELECT" followed by exactly two spaces,
			// wherever it appears in the text.
			query = query.replace("Select  ", "select top 100 ");
			query = query.replace("SELECT  ", "select top 100 ");
		}
		
		System.out.println("Query=" + query);
		if(location.getDb().equals("SNOWFLAKE")) {
			dbDataSourceDto.setQuery(query);
		} else {
			dbDataSourceDto.setQuery(query);
		}
		
		return generateTable(dbDataSourceDto);
 	}
	
	/**
	 * Reads one data_store row by id through DataSourceMapper; JdbcTemplate throws when the id
	 * matches no row.
	 */
	public CentralDataSourceDto get(long id) {
		String sql = "SELECT * FROM data_store where id = ?";
		Object[] params = new Object[] { Long.valueOf(id) };
		int[] types = { Types.BIGINT };
		return (CentralDataSourceDto) jdbcTemplate.queryForObject(sql, params, types, new DataSourceMapper());
	}

	/**
	 * Reads one data_location row by id through DbDataSourceMapper, printing the id first.
	 */
	public DbDataSourceDto getDbDataSource(long id) throws DataSourceException {
		String sql = "SELECT * FROM  data_location where id = ?";
		Object[] params = new Object[] { Long.valueOf(id) };
		int[] types = { Types.BIGINT };
		System.out.println("id=" + id);
		return (DbDataSourceDto) jdbcTemplate.queryForObject(sql, params, types, new DbDataSourceMapper());
	}
	
	 
	/**
	 * Puts the total, or the mean when operation is "avg", of this period's and the earlier
	 * period's values into result under name. Each body row holds an integer string in slot 0 and
	 * a date in slot 1 in formatter's pattern. A non-integer value throws NumberFormatException,
	 * and an unparseable date throws ParseException.
	 */
	private void groupByQuarter(Map<String, SummaryResult> result, JsonTable queryData, SimpleDateFormat formatter,  
			String name, String operation) throws ParseException {
		Calendar thiQuarter = Calendar.getInstance();
		thiQuarter.setTime(new Date());
		int currentYear = thiQuarter.get(Calendar.YEAR);
		// Calendar months are 0-based, and month / 4 puts months 0-3 in bucket 0, 4-7 in bucket 1
		// and 8-11 in bucket 2.
		int currentQuarter = (int) thiQuarter.get(Calendar.MONTH) / 4;
		int lastMonth = (int) thiQuarter.get(Calendar.MONTH) - 3;
		// For January (0) the offset gives -3, plus 11 is 8, so the earlier bucket is 8 / 4 = 2.
		// For May (4) it gives 1, bucket 0.
		if(lastMonth < 0) {
			lastMonth = lastMonth + 11;
		}
		int lastQurter = (int) lastMonth / 4;
		Map<String, Integer> currentQuarterMap = new HashMap<String, Integer>();
		Map<String, Integer> lastQuarterMap = new HashMap<String, Integer>();
		Map<String, Integer> currentQuarterMapCounter = new HashMap<String, Integer>();
		Map<String, Integer> lastQuarterMapCounter = new HashMap<String, Integer>();
		
		// Each row counts under the same key, name, so every map holds at most one entry. A row is
		// added only when its year is the current year.
		for (String[] strings : queryData.getBody()) {
			String key = name;
			Integer value = Integer.valueOf(strings[0]);
			String date = strings[1];
			Calendar calendar = Calendar.getInstance();
    		calendar.setTime(formatter.parse(date));
			if (calendar.get(Calendar.MONTH) / 4 == currentQuarter 
					&& calendar.get(Calendar.YEAR) == currentYear) {
				if ( currentQuarterMap.get(key) != null ) {
					currentQuarterMap.put(key, currentQuarterMap.get(key) + value);
					currentQuarterMapCounter.put(key, currentQuarterMapCounter.get(key) + 1);
				} else {
					currentQuarterMapCounter.put(key, 1);
					currentQuarterMap.put(key, value);
				}
				
			}
			if (calendar.get(Calendar.MONTH) / 4 == lastQurter 
					&& calendar.get(Calendar.YEAR) == currentYear) {
				if ( lastQuarterMap.get(key) != null ) {
					lastQuarterMap.put(key, lastQuarterMap.get(key) + value);
					lastQuarterMapCounter.put(key, lastQuarterMapCounter.get(key) + 1);
				} else {
					lastQuarterMap.put(key, value);
					lastQuarterMapCounter.put(key, 1);
				}
				
			}
		}
		
		for (Entry<String, Integer> entry : currentQuarterMap.entrySet()) {
			if (result.get(entry.getKey()) == null) {
				SummaryResult value = new SummaryResult();
				value.setTitle(entry.getKey());
				result.put(entry.getKey(), value);
			}
			// With "avg" the sum is divided by the number of matching rows, e.g. rows 10 and 20
			// give 15.0. Any other operation divides by 1 and keeps the sum, 30.0.
			int factor = 1;
			if ("avg".equalsIgnoreCase(operation)) {
				factor = currentQuarterMapCounter.get(entry.getKey());
			}

			result.get(entry.getKey()).setCurrentQuarter(entry.getValue() / (double)factor);
		} 
		
		for (Entry<String, Integer> entry : lastQuarterMap.entrySet()) {
			if (result.get(entry.getKey()) == null) {
				SummaryResult value = new SummaryResult();
				value.setTitle(entry.getKey());
				result.put(entry.getKey(), value);
			}
			int factor = 1;
			if ("avg".equalsIgnoreCase(operation)) {
				factor = lastQuarterMapCounter.get(entry.getKey());
			}
			
			result.get(entry.getKey()).setLastQuarter(entry.getValue() / (double)factor);
		} 
	}

	/**
	 * Works like groupByQuarter with calendar years: rows dated this year feed currentYear, and
	 * rows dated the year before feed lastYear.
	 */
	private void groupByYear(Map<String, SummaryResult> result, JsonTable queryData, SimpleDateFormat formatter, 
			String name, String operation) throws ParseException {
		Calendar thisYear = Calendar.getInstance();
		thisYear.setTime(new Date());
		int currentYear = thisYear.get(Calendar.YEAR);
		int lastYear = thisYear.get(Calendar.YEAR) - 1;
		
		Map<String, Integer> currentYearMap = new HashMap<String, Integer>();
		Map<String, Integer> lastYearMap = new HashMap<String, Integer>();
		
		Map<String, Integer> currentYearMapCounter = new HashMap<String, Integer>();
		Map<String, Integer> lastYearMapCounter = new HashMap<String, Integer>();
		
		for (String[] strings : queryData.getBody()) {
			String key = name;
			Integer value = Integer.valueOf(strings[0]);
			String date = strings[1];
			Calendar calendar = Calendar.getInstance();
    		calendar.setTime(formatter.parse(date));
			if (calendar.get(Calendar.YEAR) == currentYear) {
				if ( currentYearMap.get(key) != null ) {
					currentYearMap.put(key, currentYearMap.get(key) + value);
					currentYearMapCounter.put(key, currentYearMapCounter.get(key) + 1);
				} else {
					currentYearMap.put(key, value);
					currentYearMapCounter.put(key, 1);
				}
				
			}
			if (calendar.get(Calendar.YEAR) == lastYear) {
				if ( lastYearMap.get(key) != null ) {
					lastYearMap.put(key, lastYearMap.get(key) + value);
					lastYearMapCounter.put(key, lastYearMapCounter.get(key) + 1);
				} else {
					lastYearMap.put(key, value);
					lastYearMapCounter.put(key, 1);
				}
				
			}
		}
		
		for (Entry<String, Integer> entry : currentYearMap.entrySet()) {
			if (result.get(entry.getKey()) == null) {
				SummaryResult value = new SummaryResult();
				value.setTitle(entry.getKey());
				result.put(entry.getKey(), value);
			}
			int factor = 1;
			if ("avg".equalsIgnoreCase(operation)) {
				factor = currentYearMapCounter.get(entry.getKey());
			}

			result.get(entry.getKey()).setCurrentYear(entry.getValue() / (double)factor);
		} 
		
		for (Entry<String, Integer> entry : lastYearMap.entrySet()) {
			if (result.get(entry.getKey()) == null) {
				SummaryResult value = new SummaryResult();
				value.setTitle(entry.getKey());
				result.put(entry.getKey(), value);
			}
			
			int factor = 1;
			if ("avg".equalsIgnoreCase(operation)) {
				factor = lastYearMapCounter.get(entry.getKey());
			}
			result.get(entry.getKey()).setLastYear(entry.getValue()/ (double)factor);
		} 
	}

	/**
	 * Works like groupByQuarter with single months; both the current and the earlier month must
	 * fall in the current year.
	 */
	private void groupByMonth(Map<String, SummaryResult> result, JsonTable queryData, SimpleDateFormat formatter, 
			String name, String operation) throws ParseException {
		Calendar thisMonth = Calendar.getInstance();
		thisMonth.setTime(new Date());
		int currentYear = thisMonth.get(Calendar.YEAR);
		int currentMonth = thisMonth.get(Calendar.MONTH);
		int lastMonth = thisMonth.get(Calendar.MONTH) - 1;
		// January (0) minus 1 wraps to December (11).
		if (lastMonth == -1) {
			lastMonth = 11;
		}
		
		Map<String, Integer> currentMonthMap = new HashMap<String, Integer>();
		Map<String, Integer> lastMonthMap = new HashMap<String, Integer>();
		
		Map<String, Integer> currentMonthMapCounter = new HashMap<String, Integer>();
		Map<String, Integer> lastMonthMapCounter = new HashMap<String, Integer>();
		
		for (String[] strings : queryData.getBody()) {
			String key = name;
			Integer value = Integer.valueOf(strings[0]);
			String date = strings[1];
			Calendar calendar = Calendar.getInstance();
    		calendar.setTime(formatter.parse(date));
			if (calendar.get(Calendar.MONTH) == currentMonth 
					&& calendar.get(Calendar.YEAR) == currentYear) {
				if ( currentMonthMap.get(key) != null ) {
					currentMonthMap.put(key, currentMonthMap.get(key) + value);
					currentMonthMapCounter.put(key, currentMonthMapCounter.get(key) + 1);
				} else {
					currentMonthMap.put(key, value);
					currentMonthMapCounter.put(key, 1);
				}
				
			}
			if (calendar.get(Calendar.MONTH) == lastMonth 
					&& calendar.get(Calendar.YEAR) == currentYear) {
				if ( lastMonthMap.get(key) != null ) {
					lastMonthMap.put(key, lastMonthMap.get(key) + value);
					lastMonthMapCounter.put(key, lastMonthMapCounter.get(key) + 1);
				} else {
					lastMonthMap.put(key, value);
					lastMonthMapCounter.put(key, 1);
				}
				
			}
		}
		
		for (Entry<String, Integer> entry : currentMonthMap.entrySet()) {
			if (result.get(entry.getKey()) == null) {
				SummaryResult value = new SummaryResult();
				value.setTitle(entry.getKey());
				result.put(entry.getKey(), value);
			}
			int factor = 1;
			if ("avg".equalsIgnoreCase(operation)) {
				factor = currentMonthMapCounter.get(entry.getKey());
			}

			result.get(entry.getKey()).setCurrentMonth(entry.getValue() / (double)factor);
		} 
		
		for (Entry<String, Integer> entry : lastMonthMap.entrySet()) {
			if (result.get(entry.getKey()) == null) {
				SummaryResult value = new SummaryResult();
				value.setTitle(entry.getKey());
				result.put(entry.getKey(), value);
			}
			
			int factor = 1;
			if ("avg".equalsIgnoreCase(operation)) {
				factor = lastMonthMapCounter.get(entry.getKey());
			}

			result.get(entry.getKey()).setLastMonth(entry.getValue() / (double)factor);
		} 
	}
	

	/**
	 * Works like groupByQuarter with WEEK_OF_YEAR; the earlier week is the current week number
	 * minus 1, within the current year.
	 */
	private void groupByWeek(Map<String, SummaryResult> result, JsonTable queryData, SimpleDateFormat formatter, 
			String name, String operation) throws ParseException {
		Calendar thisWeek = Calendar.getInstance();
		thisWeek.setTime(new Date());
		int currentYear = thisWeek.get(Calendar.YEAR);
		// Calendar.getInstance uses the default time zone and locale, and the locale decides where
		// weeks start and which week is week 1.
		int currentWeek = thisWeek.get(Calendar.WEEK_OF_YEAR);
		int lastWeek = thisWeek.get(Calendar.WEEK_OF_YEAR) - 1;
		
		Map<String, Integer> currentWeekMap = new HashMap<String, Integer>();
		Map<String, Integer> lastWeekMap = new HashMap<String, Integer>();
		
		Map<String, Integer> currentWeekMapCounter = new HashMap<String, Integer>();
		Map<String, Integer> lastWeekMapCounter = new HashMap<String, Integer>();
		
		for (String[] strings : queryData.getBody()) {
			String key = name;
			Integer value = Integer.valueOf(strings[0]);
			String date = strings[1];
			Calendar calendar = Calendar.getInstance();
    		calendar.setTime(formatter.parse(date));
			if (calendar.get(Calendar.WEEK_OF_YEAR) == currentWeek 
					&& calendar.get(Calendar.YEAR) == currentYear) {
				if ( currentWeekMap.get(key) != null ) {
					currentWeekMap.put(key, currentWeekMap.get(key) + value);
					currentWeekMapCounter.put(key, currentWeekMapCounter.get(key) + 1);
				} else {
					currentWeekMap.put(key, value);
					currentWeekMapCounter.put(key, 1);
				}
				
			}
			if (calendar.get(Calendar.WEEK_OF_YEAR) == lastWeek 
					&& calendar.get(Calendar.YEAR) == currentYear) {
				if ( lastWeekMap.get(key) != null ) {
					lastWeekMap.put(key, lastWeekMap.get(key) + value);
					lastWeekMapCounter.put(key, lastWeekMapCounter.get(key) + 1);
				} else {
					lastWeekMap.put(key, value);
					lastWeekMapCounter.put(key, 1);
				}
				
			}
		}
		
		for (Entry<String, Integer> entry : currentWeekMap.entrySet()) {
			if (result.get(entry.getKey()) == null) {
				SummaryResult value = new SummaryResult();
				value.setTitle(entry.getKey());
				result.put(entry.getKey(), value);
			}
			
			int factor = 1;
			if ("avg".equalsIgnoreCase(operation)) {
				factor = currentWeekMapCounter.get(entry.getKey());
			}
			
			result.get(entry.getKey()).setCurrentWeek(entry.getValue() / (double)factor);
		} 
		
		for (Entry<String, Integer> entry : lastWeekMap.entrySet()) {
			if (result.get(entry.getKey()) == null) {
				SummaryResult value = new SummaryResult();
				value.setTitle(entry.getKey());
				result.put(entry.getKey(), value);
			}
			
			int factor = 1;
			if ("avg".equalsIgnoreCase(operation)) {
				factor = lastWeekMapCounter.get(entry.getKey());
			}
			
			result.get(entry.getKey()).setLastWeek(entry.getValue() / (double)factor);
		} 
	}

	/**
	 * Works like groupByQuarter with DAY_OF_YEAR; the earlier day is today's day number minus 1,
	 * and its value is stored through setYesterday.
	 */
	private void groupByDay(Map<String, SummaryResult> result, JsonTable queryData, SimpleDateFormat formatter, 
			String name, String operation) throws ParseException {
		Calendar thisDay = Calendar.getInstance();
		thisDay.setTime(new Date());
		int currentYear = thisDay.get(Calendar.YEAR);
		int currentDay = thisDay.get(Calendar.DAY_OF_YEAR);
		int lastDay = thisDay.get(Calendar.DAY_OF_YEAR) - 1;
		
		Map<String, Integer> currentDayMap = new HashMap<String, Integer>();
		Map<String, Integer> lastDayMap = new HashMap<String, Integer>();
		
		Map<String, Integer> currentDayMapCounter = new HashMap<String, Integer>();
		Map<String, Integer> lastDayMapCounter = new HashMap<String, Integer>();
		
		for (String[] strings : queryData.getBody()) {
			String key = name;
			Integer value = Integer.valueOf(strings[0]);
			String date = strings[1];
			Calendar calendar = Calendar.getInstance();
    		calendar.setTime(formatter.parse(date));
			if (calendar.get(Calendar.DAY_OF_YEAR) == currentDay 
					&& calendar.get(Calendar.YEAR) == currentYear) {
				if ( currentDayMap.get(key) != null ) {
					currentDayMap.put(key, currentDayMap.get(key) + value);
					currentDayMapCounter.put(key, currentDayMapCounter.get(key) + 1);
				} else {
					currentDayMap.put(key, value);
					currentDayMapCounter.put(key, 1);
				}
				
			}
			if (calendar.get(Calendar.DAY_OF_YEAR) == lastDay 
					&& calendar.get(Calendar.YEAR) == currentYear) {
				if ( lastDayMap.get(key) != null ) {
					lastDayMap.put(key, lastDayMap.get(key) + value);
					lastDayMapCounter.put(key, lastDayMapCounter.get(key) + 1);
				} else {
					lastDayMap.put(key, value);
					lastDayMapCounter.put(key, 1);
				}
				
			}
		}
		
		for (Entry<String, Integer> entry : currentDayMap.entrySet()) {
			if (result.get(entry.getKey()) == null) {
				SummaryResult value = new SummaryResult();
				value.setTitle(entry.getKey());
				result.put(entry.getKey(), value);
			}

			int factor = 1;
			if ("avg".equalsIgnoreCase(operation)) {
				factor = currentDayMapCounter.get(entry.getKey());
			}
			
			result.get(entry.getKey()).setCurrentDay(entry.getValue()/ (double)factor);
		} 
		
		for (Entry<String, Integer> entry : lastDayMap.entrySet()) {
			if (result.get(entry.getKey()) == null) {
				SummaryResult value = new SummaryResult();
				value.setTitle(entry.getKey());
				result.put(entry.getKey(), value);
			}
			int factor = 1;
			if ("avg".equalsIgnoreCase(operation)) {
				factor = lastDayMapCounter.get(entry.getKey());
			}
			
			result.get(entry.getKey()).setYesterday(entry.getValue() / (double)factor);
		} 
	}
	
	/**
	 * Reads a file's raw content from a GCS bucket with the named location's access key. A
	 * DataSourceException is printed and null is returned; Spring's unchecked lookup exceptions
	 * propagate.
	 */
	public  Object getGcsRowData(String name, String bucket, String filename) { 
		try {
			DataLocation location = getDataLocation(name);
			GcsBucketUtil util = new GcsBucketUtil();
			return util.getRawData(bucket, location.getAccess_key(), filename);
		} catch (DataSourceException e) {
			 e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads a file's raw bytes from S3 with the named location's access and secret keys, printing
	 * a DataSourceException and returning null.
	 */
	public byte[] getS3RowData(String  name, String bucket, String filename) {
		try {
			DataLocation location = getDataLocation(name);
			S3BucketUtil util = new S3BucketUtil();
			return util.getRawData(bucket, location.getAccess_key(), location.getSecret_key(), filename);
		} catch (DataSourceException e) {
			 e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * properties is a JSON array of objects with "name" and "value", flattened into a map for the
	 * reader, e.g. [{"name":"delimiter","value":","}] gives delimiter mapped to ",". The file is
	 * read from S3 with the location's keys, using numrecords and start.
	 */
	public JsonTable getS3Data(String name, String bucket, String filename, Integer numrecords, 
			Integer start, String properties) {
		GcsBucketUtil util = new GcsBucketUtil();
		try {
			DataLocation location = getDataLocation(name);
			S3BucketUtil s3util = new S3BucketUtil();
			Map<String, String> propMap = new HashMap<>();
			// org.json throws an unchecked JSONException for malformed text or a missing key; only
			// DataSourceException is caught below.
			JSONArray propertyArray = new JSONArray(properties);
			for (int i = 0; i < propertyArray.length(); i++) {
				JSONObject record = (JSONObject) propertyArray.get(i);
				propMap.put(record.getString("name"), record.getString("value"));
			}
			return s3util.getRecords(bucket, location.getAccess_key(), location.getSecret_key(), 
					filename, numrecords, start, propMap);
		} catch (DataSourceException e) {
			 e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same as getS3Data, but reads from GCS with only the location's access key and returns the
	 * GCS helper's own JsonTable type.
	 */
	public  com.quatalix.edp.gcs.helper.JsonTable getGCSData(String name, String bucket, String filename, 
			Integer numrecords, Integer start, String properties) {
		try {
			DataLocation location = getDataLocation(name);
			GcsBucketUtil util = new GcsBucketUtil();
			Map<String, String> propMap = new HashMap<>();
			JSONArray propertyArray = new JSONArray(properties);
			for (int i = 0; i < propertyArray.length(); i++) {
				JSONObject record = (JSONObject) propertyArray.get(i);
				propMap.put(record.getString("name"), record.getString("value"));
			}
			return util.getRecords(bucket, location.getAccess_key(), 
					filename, numrecords, start, propMap);
		} catch (DataSourceException e) {
			 e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same property handling as getS3Data; the file is read over WebHDFS.
	 */
	public JsonTable getHdfsData(String name, String folder, String filename, Integer numrecords, 
			Integer start, String properties) {
		try {
			DataLocation location = getDataLocation(name);
			WebHdfsClient util = new WebHdfsClient();
			Map<String, String> propMap = new HashMap<>();
			JSONArray propertyArray = new JSONArray(properties);
			for (int i = 0; i < propertyArray.length(); i++) {
				JSONObject record = (JSONObject) propertyArray.get(i);
				propMap.put(record.getString("name"), record.getString("value"));
			}
			// The location's host and user are used, and folder is not passed on.
			return util.getRecords(location.getHost(), location.getUser(), 
					filename, numrecords, start, propMap);
		} catch (DataSourceException e) {
			 e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads a remote table's column list through DbUtils using the location's type and
	 * credentials. It returns null when no location has that name, and an empty list when the read
	 * throws, with the error printed.
	 */
	public List<DataStoreField> getRemoteStoreFields(String name, String tableSchema, String tableName) {
		List<DataStoreField> fields = new ArrayList<>();
		try {
			DataLocation location = locationRepo.findByName(name);
			if(location == null) { 
				return null; 
			}
			
			fields = DbUtils.getColumns(tableSchema, tableName, location.getType(), location.getUrl(), 
					location.getUser(), location.getPassword(), location.getDriver());
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return fields;
	}

	
	/**
	 * Builds and runs a CREATE TABLE IF NOT EXISTS for the named store on the named location,
	 * taking the table layout and storage options from the store's properties JSON. Clauses are
	 * appended in a fixed order: columns, PARTITIONED BY, ROW FORMAT, WITH SERDEPROPERTIES, STORED
	 * AS, LOCATION, TBLPROPERTIES. Each clause is left out when its setting is empty.
	 */
	public void createTable(String name, String table) throws DataSourceException, HibernateException, DbException, 
	JsonParseException, JsonMappingException, IOException {
		
		DataLocation location = getDataLocation(name);
		if(location == null) { 
			return; 
		}
		
		DataStore store = storeRepo.findByName(table);

		DbDataSourceDto dbDataSourceDto = new DbDataSourceDto(); 
		dbDataSourceDto.setUrl(location.getUrl());
		dbDataSourceDto.setHost(location.getHost());
		dbDataSourceDto.setPassword(location.getPassword());
		dbDataSourceDto.setDriver(location.getDriver());
		dbDataSourceDto.setUserName(location.getUser());

		dbDataSourceDto.setType(location.getDb());
		dbDataSourceDto.setSchema(location.getSchema());
		DataStoreProperties storeProperties = null;
		ObjectMapper mapper = new ObjectMapper();
		String props = store.getProperties();
		// A blank properties string is read as "{}", so every optional setting is absent.
		if (StringUtils.isBlank(props)) {
			props = "{}";
		}
		storeProperties = mapper.readValue(props, DataStoreProperties.class);

		// An unset table type leaves a double space, as in "CREATE  TABLE ..."; "EXTERNAL" gives
		// "CREATE EXTERNAL TABLE ...".
		String type = Objects.toString(storeProperties.getTableType(), "");

		// The container wins over the store's schema as the table's qualifier.
		String schema = store.getContainer();
		if (StringUtils.isBlank(schema)) {
			schema = store.getSchema();
		}

		String tableName = store.getActualName();
		// E.g. tableType EXTERNAL, container sales and actual name orders start "CREATE EXTERNAL
		// TABLE IF NOT EXISTS sales.orders (".
		StringBuilder querySb = new StringBuilder("CREATE " + type + " TABLE IF NOT EXISTS " + schema + "." + tableName + " (");

		// columns
		StringBuilder columnSb = new StringBuilder();
		boolean isFirstColumn = true;
		// Columns keep the store's field order; the nice name is used when not blank, otherwise
		// the field name.
		for (DataStoreField fld : store.getDataStoreFields()) {
			if (isFirstColumn == false) {
				columnSb.append(",");
			} else {
				isFirstColumn = false;
			}

			String colName = fld.getNiceName();
			if (StringUtils.isBlank(colName)) {
				colName = fld.getName();
			}

			// string, text and varchar become string; int, tinyint and integer become int;
			// datetime and date become date. Any other type passes through lowercased, e.g.
			// "DECIMAL(10,2)" becomes "decimal(10,2)".
			String colType = fld.getDataType().toLowerCase();
			if (colType.equals("string") || colType.equals("text") || colType.equals("varchar")) {
				colType = "string";
			} else if (colType.equals("int") || colType.equals("tinyint") || colType.equals("integer")) {
				colType = "int";
			} else if (colType.equals("datetime") || colType.equals("date")) {
				colType = "date";
			}

			// Single quotes in the description are backslash-escaped so the COMMENT literal stays
			// closed, e.g. it's becomes it\'s.
			columnSb.append(colName + " " + colType + " COMMENT '" + StringUtils.replace(fld.getDescription(), "'", "\\'") + "'");
		}

		if (columnSb.length() > 0) {
			querySb.append(columnSb.toString());
		}

		querySb.append(" )");

		// partitions
		StringBuilder ptSb = new StringBuilder();
		// Partition columns are written as name and type pairs, e.g. " PARTITIONED BY (dt string)
		// ".
		if (storeProperties.getPartitions() != null && storeProperties.getPartitions().size() > 0) {
			ptSb.append(" PARTITIONED BY (");
			boolean isFirstPtColumn = true;
			for (Partition pt : storeProperties.getPartitions()) {
				if (isFirstPtColumn == false) {
					ptSb.append(",");
				} else {
					isFirstPtColumn = false;
				}

				ptSb.append(pt.getName() + " " + pt.getType());
			}

			ptSb.append(") ");
		}

		if (ptSb.length() > 0) {
			querySb.append(ptSb.toString());
		}

		// row format
		String rowFormat = storeProperties.getRowFormat();
		// The row format and storage format are inserted as given, with no quoting.
		if (StringUtils.isBlank(rowFormat) == false) {
			querySb.append("ROW FORMAT " + rowFormat + " ");
		}

		// serde properties
		StringBuilder SerdeSb = new StringBuilder();
		// Each serde property is written as a pair of double-quoted strings, e.g.
		// "field.delim"=",".
		if (storeProperties.getSerdeProperties() != null && storeProperties.getSerdeProperties().size() > 0) {
			SerdeSb.append(" WITH SERDEPROPERTIES (");
			boolean isFirstSdColumn = true;
			for (Param sd : storeProperties.getSerdeProperties()) {
				if (isFirstSdColumn == false) {
					SerdeSb.append(",");
				} else {
					isFirstSdColumn = false;
				}

				SerdeSb.append("\"" + sd.getName() + "\"=\"" + sd.getValue() + "\"");
			}

			SerdeSb.append(") ");
		}

		if (SerdeSb.length() > 0) {
			querySb.append(SerdeSb.toString());
		}

		// storage format
		String format = storeProperties.getFormat();
		if (StringUtils.isBlank(format) == false) {
			querySb.append("STORED AS " + format + " ");
		}

		// location
		String hdfsLocation = storeProperties.getLocation();
		// The location path is wrapped in single quotes as given.
		if (StringUtils.isBlank(hdfsLocation) == false) {
			querySb.append("LOCATION '" + hdfsLocation + "' ");
		}

		// table properties
		StringBuilder TblSb = new StringBuilder();
		// Table properties use the same double-quoted name=value form as the serde properties.
		if (storeProperties.getTableProperties() != null && storeProperties.getTableProperties().size() > 0) {
			TblSb.append(" TBLPROPERTIES (");
			boolean isFirstSdColumn = true;
			for (Param sd : storeProperties.getTableProperties()) {
				if (isFirstSdColumn == false) {
					TblSb.append(",");
				} else {
					isFirstSdColumn = false;
				}

				TblSb.append("\"" + sd.getName() + "\"=\"" + sd.getValue() + "\"");
			}

			TblSb.append(") ");
		}

		if (TblSb.length() > 0) {
			querySb.append(TblSb.toString());
		}
		String dbKeyword = " ";
		if (location.getDb().equals("PRESTO")) {
			dbKeyword = " from ";
		}

		dbDataSourceDto.setQuery(querySb.toString());

		// Runs through execute, which opens a connection from the location's settings copied
		// above.
		execute(dbDataSourceDto);
	}
	 
	/**
	 * Runs one statement that returns no rows on a new connection, printing the SQL first. SQL
	 * failures become DataSourceException, and the connection is closed in finally. A null DTO
	 * does nothing.
	 */
	public void execute(DbDataSourceDto dbDataSourceDto) throws DataSourceException {
		if (dbDataSourceDto != null) {
			String query = dbDataSourceDto.getQuery();
			Connection connection = null;
			try {
				connection = connect(dbDataSourceDto);
				Statement statement = connection.createStatement();
				System.out.println(query);
				statement.execute(query);
			} catch (SQLException ex) {
				throw new DataSourceException(ex);
			} finally {
				try {
					disconnect(connection);
				} catch (SQLException e) {
					throw new DataSourceException(e);
				}
			}
		}
	}
  
	/**
	 * Builds an unsaved DataStore for store on the named location, with the kind chosen by the
	 * location type. A lookup failure or any other exception is printed and gives null.
	 */
	public DataStore getLocationDataStores(String locationName, String store) {
		try {
			DataLocation location = getDataLocation(locationName);
			String type = location.getType();
		    
			// "DB" and "TABLE" are matched case-sensitively, while the later types are compared in
			// lower case.
			if(type.equals("DB") || type.equals("TABLE")) {
				System.out.println("Store=" + store);
				// store must be schema.table: "sales.orders" gives schema sales and table orders.
				// Text after a second dot is dropped, and a name with no dot throws, which ends in
				// null.
				String[] tokens = store.split("\\.");
				DataStore dataStore = new DataStore();
				dataStore.setName(tokens[0] + "." + tokens[1]);
				dataStore.setType(DataStoreType.TABLE);
				dataStore.setVersion(1L);
				dataStore.setDataLocationId(location.getId());
				dataStore.setCreated(new Date());
				dataStore.setMember(location.getMember());
				dataStore.setModified(new Date());
				dataStore.setSchema(tokens[0]);
				dataStore.setTable(tokens[1]);
				return dataStore;
			} else if(type.toLowerCase().equals("sftp") || type.toLowerCase().equals("s3") || type.toLowerCase().equals("webhdfs")) {
				return null;
			} else if (type.toLowerCase().equals("stream")) {
				DataStore dataStore = new DataStore();
				dataStore.setName(store);
				dataStore.setType(DataStoreType.TOPIC);
				dataStore.setVersion(1L);
				dataStore.setDataLocationId(location.getId());
				dataStore.setCreated(new Date());
				dataStore.setMember(location.getMember());
				dataStore.setModified(new Date());
				return dataStore;
			} else if(type.toLowerCase().equals("solr")) {
				DataStore dataStore = new DataStore();
				dataStore.setName(store);
				dataStore.setType(DataStoreType.SOLR);
				dataStore.setVersion(1L);
				dataStore.setDataLocationId(location.getId());
				dataStore.setCreated(new Date());
				dataStore.setMember(location.getMember());
				dataStore.setModified(new Date());
				return dataStore;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Repository lookup by id, with null when the id is absent.
	 */
	public DataLocation getDataLocation(Long id) {
		return locationRepo.findById(id).orElse(null);
	}

	/**
	 * Counts the rows the source query returns on the named location, or returns null when the
	 * location is missing or the count query gives no row.
	 */
	public Long getSrcQueryCount(String srcLocName, String srcQuery)
			throws DataSourceException {
		DataLocation location = locationRepo.findByName(srcLocName);
		Long count = null;
		if(location != null) {
			// The query is wrapped as a subquery, e.g. "select * from t" becomes "select count(*)
			// from (select * from t) a".
			String countQuery = (new StringBuilder("select count(*) from (").append(srcQuery).append(") a")).toString();		
			DbDataSourceDto dto = new DbDataSourceDto();
			dto.setUrl(location.getUrl());
			dto.setDriver(location.getDriver());
			dto.setUserName(location.getUser());
			dto.setPassword(location.getPassword());
			// The location's name is stored as the schema, which connect appends to the URL for
			// types without their own branch and which Snowflake uses in its "use" statement.
			dto.setSchema(location.getName());
			dto.setType(location.getDb());
			
			Connection connection = null;
			try {
				connection = connect(dto);
				Statement statement = connection.createStatement();
				// For Snowflake, "use <location name>" is run first so the count runs in that
				// database.
				if (dto.getType().equals("SNOWFLAKE")) {
					String selectDatabase = (new StringBuilder("use ")).append(dto.getSchema())
							.toString();
					statement.executeQuery(selectDatabase);
				}
				ResultSet rs = statement.executeQuery(countQuery);
				if(rs.next()) {
					count = rs.getLong(1);
				}
				rs.close();
			} catch (SQLException ex) {
				throw new DataSourceException(ex);
			} finally {
				try {
					disconnect(connection);
				} catch (SQLException e) {
					throw new DataSourceException(e);
				}
			}
		}
		return count;
	}
	
}
