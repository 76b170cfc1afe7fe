/*
 * Reads and describes data held in registered data locations: relational databases over JDBC,
 * Elasticsearch indices, Solr collections, Kafka topics, SFTP servers, S3, GCS, Azure and WebHDFS
 * storage, and a schema registry. A location row is found by name or id, through the repository or
 * through raw SQL on the JdbcTemplate, and its connection details are copied into a
 * DbDataSourceDto; connect() turns that into a JDBC connection, and generateTable() runs the query
 * and returns every cell as a string in a JsonTable. getDataStores and getLocationDataStores
 * branch on the location type to list what a location holds, and getSummaryData runs one query per
 * summary through getQueryData and folds the dated rows into per-period SummaryResult values.
 * createTable assembles a Hive-style CREATE TABLE statement from a store's fields and JSON
 * properties and runs it through execute(). Connections and clients are opened per call; a
 * per-thread date formatter and the client timeout are kept on the bean.
 */
package com.quatalix.edp.api.data.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.cloud.bigquery.BigQuery;
import com.quatalix.edp.api.data.mapper.DataLocationMapper;
import com.quatalix.edp.api.data.modal.DbDataSourceDto;
import com.quatalix.edp.api.data.modal.FileDataSourceDto;
import com.quatalix.edp.api.data.modal.SummaryRequest;
import com.quatalix.edp.api.data.serviceImpl.QueryDataHandler;
import com.quatalix.edp.azure.AzureBlobUtil;
import com.quatalix.edp.common.exception.DataSourceException;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.model.FileDetail;
import com.quatalix.edp.common.model.FileObject;
import com.quatalix.edp.common.model.JsonTable;
import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.common.model.Profile;
import com.quatalix.edp.common.model.ProfileImpl;
import com.quatalix.edp.common.model.SftpClient;
import com.quatalix.edp.common.util.KafkaRetrieveData;
import com.quatalix.edp.common.util.KafkaUtil;
import com.quatalix.edp.common.util.S3BucketUtil;
import com.quatalix.edp.common.util.WebHdfsClient;
import com.quatalix.edp.db.DbProfile;
import com.quatalix.edp.db.DbType;
import com.quatalix.edp.db.db.util.DbUtils;
import com.quatalix.edp.db.dto.CentralDataSourceDto;
import com.quatalix.edp.db.helper.dto.DataStoreProperties;
import com.quatalix.edp.db.helper.dto.Param;
import com.quatalix.edp.db.helper.dto.Partition;
import com.quatalix.edp.db.model.common.DbCommon;
import com.quatalix.edp.db.model.common.DbFactory;
import com.quatalix.edp.db.model.common.DbTable;
import com.quatalix.edp.db.model.common.SummaryResult;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.model.data.DataStoreType;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.gcs.GcsBucketUtil;
import com.quatalix.edp.io.transfer.DbTransfer;
import com.quatalix.edp.query.dto.JsonQuery;
import com.quatalix.edp.query.service.JsonToQueryException;
import com.quatalix.edp.query.service.JsonToQueryService;
import com.jcraft.jsch.JSchException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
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
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonReader;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.codehaus.jackson.map.ObjectMapper;
import org.elasticsearch.action.search.ClearScrollRequest;
import org.elasticsearch.action.search.ClearScrollResponse;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.client.indices.GetIndexRequest;
import org.elasticsearch.client.indices.GetIndexResponse;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.hibernate.HibernateException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * Spring creates one shared instance and injects the repositories, the JdbcTemplate, the REST
 * template and the query handler. Most public methods open their own JDBC connection, HTTP client
 * or Elasticsearch client and close it in a finally block. connect() and buildClient() are the
 * exceptions: they hand an open resource to the caller.
 */
@Component
public class CentralDataSourceDao
{

    /**
     * Runs the raw single-row lookups of data_location and data_store rows in
     * getDataLocation(String), get, getDbDataSource and getFileDataSource, and is passed on to
     * queryDataHandler in getQueryData.
     */
    @Autowired
    private JdbcTemplate        jdbcTemplate;
    /**
     * Repository lookups of locations by name or id; getData, getDataStores, generateTable(Query),
     * getQueryData and getRemoteStoreFields use it instead of the JdbcTemplate query.
     */
    @Autowired
    private DataLocationRepository locationRepo;

    /**
     * Store lookups by id, by name and by location id; getApis lists a location's registered
     * stores through it, and createTable reads the store whose fields become the table columns.
     */
    @Autowired
    private DataStoreRepository storeRepo;

    /**
     * Not called in this class; getQueryData hands it to queryDataHandler together with the
     * JdbcTemplate.
     */
    @Autowired
    private JsonToQueryService converter;

    /**
     * Bound to the "edp-data" persistence unit and used by getFields to run its JPQL query over
     * DataStoreField entities.
     */
    @PersistenceContext(name = "edp-data")
    private EntityManager em;

     /**
      * getQueryData passes every non-stream query to it, together with the location, the store
      * row, the dashboard id and the converter.
      */
     @Autowired
    private QueryDataHandler queryDataHandler;
    
    private static BigQuery bigquery;
    
    /**
     * Sends the GET request for schema registry subjects in getLocationDataStores(Long).
     */
    @Autowired
    private RestTemplate restClient;    

    /**
     * Given in seconds. buildClient multiplies it by 1000, so 60 becomes 60000 ms connect and
     * socket timeouts, and it applies them only to the credentialed HTTPS client.
     */
    private int timeout = 60;     
    /**
     * SimpleDateFormat keeps its parse state inside the instance, so this shared bean keeps one
     * per thread. getSummaryData creates it lazily with the pattern yyyy-MM-dd HH:mm:ss and reuses
     * it for every groupBy call on that thread.
     */
    private ThreadLocal<SimpleDateFormat> format = new ThreadLocal<>();
  

    public static final int ELASTIC_SEARCH_API_PORT = 9300;

    /**
     * Samples up to 100 rows of one table from a location found by name, and returns null when no
     * location has that name. The location's db column is copied into the DTO type, and connect()
     * and generateTable() branch on that type.
     */
    public JsonTable getData(String name, String table) throws DataSourceException {
        DataLocation location = locationRepo.findByName(name);
        if (location == null) {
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
        // The row-limit syntax depends on the dialect. AS400 uses the DB2 form "fetch first 100
        // rows only", Oracle gets no clause and so returns the whole table, and every other db
        // gets a trailing " limit 100".
        String limit = " limit 100";
        if (location.getDb().equals("AS400")) {
            limit = " fetch first 100 rows only";
        } else if (location.getDb().equals("ORACLE")) {
            limit = "";
        }
        // For Snowflake only the part after the first dot is quoted, so "PUBLIC.ORDERS" selects
        // from the quoted ORDERS. The session's database is set separately in generateTable. A
        // name with no dot makes split(...)[1] throw ArrayIndexOutOfBoundsException.
        if (location.getDb().equals("SNOWFLAKE")) {
            String query = "select * from " + quoteTableName(dbDataSourceDto, table.split("\\.")[1]) + limit;
            dbDataSourceDto.setQuery(query);
        } else {
            String query = "select * from " + quoteTableName(dbDataSourceDto, table) + limit;
            dbDataSourceDto.setQuery(query);
        }
        return generateTable(dbDataSourceDto);
    }

    /**
     * The table name quoted as DbTransfer quotes it, with the quote string of the location's driver.
     */
    private String quoteTableName(DbDataSourceDto dbDataSourceDto, String table) throws DataSourceException {
        // A whole connection is opened just to quote the name and is closed by try-with-resources,
        // so getData connects twice per call. A connection failure surfaces as the
        // DataSourceException thrown by connect(); SQLExceptions from quoting or closing are
        // wrapped here.
        try (Connection connection = connect(dbDataSourceDto)) {
            return DbTransfer.quoteTableName(connection, table);
        } catch (SQLException e) {
            throw new DataSourceException(e);
        }
    }

    /**
     * A null DTO yields an empty JsonTable whose header and body were never set. Otherwise the
     * DTO's type picks the connection path, the query runs unchanged, and every row is copied into
     * the body. getType() must not be null, because equals is called on it.
     */
    public JsonTable generateTable(DbDataSourceDto dbDataSourceDto) throws DataSourceException {
        JsonTable jsonTable = new JsonTable();
        if (dbDataSourceDto != null) {
            String query = dbDataSourceDto.getQuery();
            Connection connection = null;
            try {
                // The BigQuery path connects with the URL alone: it loads no driver class and
                // passes no user or password, so the URL itself has to carry everything the driver
                // needs to authenticate.
                if(dbDataSourceDto.getType().equals("BIGQUERY"))
                {
                    connection   = bigQueryconnect(dbDataSourceDto);
                }
                else {
                     // Before the real query, a Snowflake session is switched with "use " plus the
                     // DTO's name. getData fills that name from the location name, and this pairs
                     // with getData quoting the table without its schema prefix.
                     connection = connect(dbDataSourceDto);
                    Statement statement = connection.createStatement();
                    String selectDatabase = "use " + dbDataSourceDto.getName();
                    if ("SNOWFLAKE".equals(dbDataSourceDto.getType())) {
                        statement.executeQuery(selectDatabase);
                    }
                }
               
                Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery(query);

                // extract column information
                ResultSetMetaData rsmd = rs.getMetaData();

                // number of columns in the result set
                int numOfCols = rsmd.getColumnCount();

                // array for the file header
                String[] header = new String[numOfCols];
                // JDBC columns are numbered from 1, so column i goes to header slot i - 1.
                // getColumnName is read, not getColumnLabel, and drivers differ in whether a
                // SELECT alias shows up there.
                for (int i = 1; i <= numOfCols; i++) {
                    header[i - 1] = rsmd.getColumnName(i);
                }
                jsonTable.setHeader(header);

                // extract rows from rs
                List<String[]> body = new ArrayList<>();
                if (rs != null) {
                    while (rs.next()) {
                        String[] row = new String[numOfCols];
                        for (int i = 1; i <= numOfCols; i++) {
                            // getString is used for every column type, so numbers and timestamps
                            // arrive as the driver's text form and SQL NULL becomes a null cell.
                            // Column order matches the header.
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
                // Runs on success and on failure. If closing throws, its DataSourceException
                // replaces any exception already thrown from the try block, as Java's finally
                // semantics require.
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
     * Create a connection with the database provided.
     *
     * @param db the {@link DbDataSourceDto} with the info to access the database
     * @return connection
     */
    public Connection connect(DbDataSourceDto db) throws DataSourceException 
    {
        // The caller owns the returned connection and must pass it to disconnect() when done. A
        // null driver name makes Class.forName throw NullPointerException, which is not wrapped.
        String driver = db.getDriver();
        String connectionUrl = db.getUrl();
        String schema = db.getSchema();
        String userName = db.getUserName();
        String password = db.getPassword();

        try 
        {
            // Loading and instantiating the driver class registers it with DriverManager before
            // getConnection runs. Reflective failures are wrapped in DataSourceException.
            Class.forName(driver).newInstance();
        } catch (InstantiationException | IllegalAccessException
                | ClassNotFoundException e) {
            throw new DataSourceException(e);
        }

        Connection connection = null;

        try 
        {
            if (db.getType().equals("SNOWFLAKE")) {
                connection = DriverManager.getConnection(connectionUrl, userName, password);
            } else if(db.getType().equals("BIGQUERY")) {
                connection = DriverManager.getConnection(connectionUrl);
            } else {
                connection = DriverManager.getConnection(
                        connectionUrl + schema, userName,
                        password);
            }
        } catch (SQLException e) {
            throw new DataSourceException(e);
        }
        return connection;
    }   
    /**
     * Create a bigQuery connection with the database provided.
     *
     * @param db the {@link DbDataSourceDto} with the info to access the database
     * @return connection
     */
    public Connection bigQueryconnect(DbDataSourceDto db) throws DataSourceException, SQLException 
    {
        // Unlike connect(), this loads no driver class and lets SQLException escape unwrapped;
        // generateTable catches it in the same block as its own query errors.
        return DriverManager.getConnection(db.getUrl());
    }
	
    public DataLocation getDataLocation(final String name) throws DataSourceException {
         // queryForObject expects exactly one row. When no row or more than one row matches,
         // Spring throws its data-access exceptions instead of returning null, so callers that
         // test for null never see a missing name that way.
         final String sql = "SELECT * FROM data_location where name = ?";

        return jdbcTemplate.queryForObject(sql, new Object[] {name},
                new int[] {Types.VARCHAR}, new DataLocationMapper());
    }
    
    /**
     * Disconnects from the given connection.
     *
     * @param connection
     * @throws SQLException
     */
    public void disconnect(Connection connection) throws SQLException {
        // Null and already-closed connections are tolerated, so finally blocks can call this
        // whether or not connect() succeeded.
        if (connection != null && !connection.isClosed()) {
            connection.close();
        }
    }
    
  
    /**
     * Lists the contents of a named location as a MethodResponse, branching on its type. DB and
     * TABLE are matched case-sensitively, and the other types in any case. A type with no branch
     * returns MethodResponse.SUCCESS with no list, and any exception, including the
     * NullPointerException from a missing location, is printed and returned wrapped in a
     * MethodResponse.
     */
    public MethodResponse getDataStores(String name) {

        try {
            if (name == null || name.isEmpty() ) {
                return new MethodResponse("Invalid Parameters");
            }
            DataLocation location = locationRepo.findByName(name);
            String type = location.getType();
            if (type.equals("DB") || type.equals("TABLE")) {
                String dbType = location.getDb();
                String connectionUrl = location.getUrl();
                String dbUserName = location.getUser();
                String dbPassword = location.getPassword();

                // All four settings must be non-empty before any connection is tried. The check
                // also keeps url.charAt(url.length() - 1) below in range.
                if (dbType == null || dbType.isEmpty() || connectionUrl == null || connectionUrl.isEmpty() || dbUserName == null || dbUserName.isEmpty() || dbPassword == null || dbPassword.isEmpty()) {
                    return new MethodResponse("Invalid Parameters");
                }

                DbProfile dbProfile = new DbProfile();
                dbProfile.setDriver(location.getDriver());
                // DbType.valueOf throws IllegalArgumentException for a db name that is not an enum
                // constant; the outer catch turns it into an error response.
                dbProfile.setType(DbType.valueOf(dbType));
                dbProfile.setSchemaName(location.getSchema());
                String schema = "";
                location.getPort();
                schema = location.getSchema();
                if(dbType.equals("MYSQL")) {
                    String url = connectionUrl;
                    if(schema != null) {
                        if(url.charAt(url.length() - 1 ) != '/') {
                            url += "/";
                        }
                        url += schema;
                    }
                    dbProfile.setUrl(url);
                } else {
                    dbProfile.setUrl(connectionUrl);
                }
                dbProfile.setUserName(dbUserName);
                dbProfile.setPassword(dbPassword);
                dbProfile.setSchemaName(location.getSchema());
                DbCommon helper = DbFactory.getDb(dbProfile);
                helper.setProfile(dbProfile);
                helper.connect();
                // The helper is disconnected in the finally block, so a failure while listing
                // tables still releases the connection before the outer catch runs.
                try {
                ArrayList<FileObject> list = new ArrayList<FileObject>();
                for(DbTable table : helper.getDbTables()) {
                    FileObject obj = new FileObject();
                    // Tables that report no schema are prefixed with the location's schema; when
                    // that is null too, the name starts with "null.".
                    if(table.getSchemaName() != null) {
                        obj.setName(table.getSchemaName() + "." + table.getTableName());
                    } else {
                        obj.setName(schema + "." + table.getTableName());
                    }
                    list.add(obj);
                }
                return new MethodResponse(list);
                } finally {
                    helper.disconnect();
                }
            } else if(type.toLowerCase().equals("sftp")) {
                // Unlike the other branches, this payload is a list of plain file names as
                // strings, not FileObjects. Port 22 is used when the location has no positive
                // port.
                return new MethodResponse(getFTPFiles(location.getHost(), location.getPort(), location.getUser(), location.getPassword(), ""));
            } else if(type.toLowerCase().equals("api")) {
                return new MethodResponse(getApis(location));
            } else if(type.toLowerCase().equals("s3")) {
                return new MethodResponse(getS3Files(location.getBucket(), location.getAccess_key(), location.getSecret_key()));
            } else if(type.toLowerCase().equals("gcs")) {
                // GCS needs only the bucket and the access key. Azure takes the location name as
                // the account name, the access key as the account key and the bucket as the
                // container.
                return new MethodResponse(getGcsFiles(location.getBucket(), location.getAccess_key()));
            } else if(type.toLowerCase().equals("azure")) {
                return new MethodResponse(getAzureFiles(location.getName(), location.getAccess_key(), location.getBucket()));
            } else if(type.toLowerCase().equals("webhdfs")) {
                System.out.println("hdfs : " + location.getHost() + "," + location.getUser() + "," + location.getFolder());
                return new MethodResponse(getHdfsFiles(location.getHost(), location.getUser(), location.getFolder()));
            } else if(type.toLowerCase().equals("stream")) {

                // The location's properties text must be a JSON object with string members
                // "zookeeper" and "broker"; it is parsed once per member. A missing member makes
                // javax.json's getString throw, and the outer catch reports it. getKafkaData takes
                // its brokers from host and port instead.
                String zookeeper = Json.createReader(new StringReader(location.getProperties()))
                .readObject().getString("zookeeper");

                String broker = Json.createReader(new StringReader(location.getProperties()))
                .readObject().getString("broker");                

                List<String> list = new KafkaUtil().getTopicList(broker, zookeeper, "test", 100, 200);
                List<FileObject> res = new ArrayList<>();
                for(String s : list) {
                    System.out.println("Dana topic=" + s);
                    FileObject file = new FileObject();
                    file.setName(s);
                    res.add(file);
                }
                return new MethodResponse(res);                
            } else if(type.toLowerCase().equals("es")) {


                // Lists every index matched by the "*" pattern. The client is closed in the
                // finally block even when the request fails.
                RestHighLevelClient restHighLevelClient = buildClient(location.getUser(), location.getPassword(),location.getHost(),location.getPort());
                try {

                GetIndexRequest request = new GetIndexRequest("*");
                GetIndexResponse response = restHighLevelClient.indices().get(request, RequestOptions.DEFAULT);

                List<FileObject> res = new ArrayList<>();
                for(String s : response.getIndices()) {
                    FileObject file = new FileObject();
                    file.setName(s);
                    res.add(file);
                }
                return new MethodResponse(res);                  
                } finally {
                    restHighLevelClient.close();
                }
            } else if(type.toLowerCase().equals("solr")) {
                String url = "http://" + location.getHost() + (("".equals(location.getPort())) ? "" : (":" + location.getPort())) + "/solr/admin/collections?action=LIST&wt=json";
                HttpClient httpclient = new DefaultHttpClient();
                HttpRequestBase request = null;
                try {
                    
                    HttpResponse response = httpclient.execute(new HttpGet(url));
                    StringWriter writer = new StringWriter();
                    // An IOException while reading the body is printed and rethrown. The outer
                    // catch wraps it in RuntimeException, and the method's last catch turns that
                    // into an error MethodResponse.
                    try {
                        IOUtils.copy(response.getEntity().getContent(), writer, "UTF-8");
                        writer.flush();
                        String jsonResponse = writer.toString();
                        writer.close();
                        StringReader stringReader = new StringReader(jsonResponse);
                        JsonReader reader = Json.createReader(stringReader); 
                        JsonArray array = reader.readObject().getJsonArray("collections");

                        List<FileObject> res = new ArrayList<>();
                        for(int i = 0; i < array.size(); i++) {
                            FileObject file = new FileObject();
                            file.setName(array.getString(i));
                            res.add(file);
                        }
                        return new MethodResponse(res);  
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }                    
                } catch (IOException e) {
                    throw new RuntimeException(e);
                } finally {
                    // Shutting down the connection manager releases the client's connections
                    // whether the request succeeded or not.
                    httpclient.getConnectionManager().shutdown();
                }
            }
            // Reached when the type matches no branch, for example "schemaregistry": the call
            // still reports success but carries no list.
            return MethodResponse.SUCCESS;
        } catch (Exception e) {
            	e.printStackTrace();
            return new MethodResponse(e);
        }
    }
    
    /**
     * The caller owns the returned client and must close it. If the username or the password is
     * null, the client uses plain HTTP with no credentials and no timeouts set here. Otherwise it
     * uses HTTPS with basic-auth credentials for any scope, connect and socket timeouts of timeout
     * seconds, and a connection-request timeout of 0, which Apache HttpClient treats as no limit.
     */
    public RestHighLevelClient buildClient(String username, String password, String hostname, int port){
       RestHighLevelClient client = null;
        if (username == null || password == null) {
            client = new RestHighLevelClient(RestClient.builder(
                new HttpHost(hostname, port, "http")
                )
            );
        } else {
            final CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            credentialsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(username, password));

            RestClientBuilder builder = RestClient
                                            .builder(new HttpHost(hostname, port, "https"))
                                            .setHttpClientConfigCallback(httpClientBuilder -> httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider));

            builder.setRequestConfigCallback(requestConfigBuilder -> requestConfigBuilder
                    .setConnectTimeout(timeout * 1000)
                    .setSocketTimeout(timeout * 1000)
                    .setConnectionRequestTimeout(0));

            client = new RestHighLevelClient(builder);
        }
        return client;
    }

    /**
     * Returns the _source maps of at most the first 5000 documents of one index, matched by
     * match_all; an index with more documents yields only that first page. The location is looked
     * up by name with raw SQL, so a missing name raises a Spring exception.
     */
    public List<Map<String, Object>> getEsData(String name, String index) throws Exception {

        DataLocation location = getDataLocation(name);

        RestHighLevelClient restHighLevelClient = buildClient(location.getUser(), location.getPassword(),location.getHost(),location.getPort());
        try {

        // 创建搜索请求，使用SearchSourceBuilder构造查询源
        SearchRequest searchRequest = new SearchRequest(index);
        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
        searchSourceBuilder.query(QueryBuilders.matchAllQuery());
        searchSourceBuilder.size(5000);
        searchRequest.source(searchSourceBuilder);

        // Opening a one-minute scroll gives the search a scroll id, and that id is cleared right
        // after the first page so the server frees the scroll context instead of keeping it for a
        // minute.
        searchRequest.scroll(TimeValue.timeValueMinutes(1L));

        // 执行第一次搜索
        SearchResponse searchResponse = restHighLevelClient.search(searchRequest,RequestOptions.DEFAULT);
        String scrollId = searchResponse.getScrollId();
        SearchHit[] searchHits = searchResponse.getHits().getHits();

        ClearScrollRequest clearScrollRequest = new ClearScrollRequest();
        clearScrollRequest.addScrollId(scrollId);

        // 清空scrollId，释放资源
        ClearScrollResponse clearScrollResponse = restHighLevelClient.clearScroll(clearScrollRequest, RequestOptions.DEFAULT);
        boolean succeeded = clearScrollResponse.isSucceeded();
        
       
       return getSearchResult(searchResponse);
        } finally {
            restHighLevelClient.close();
        }
            
    }

    /**
     * Runs the same single-page match_all search of up to 5000 hits as getEsData, then projects
     * the comma-separated field list into a JsonTable.
     */
    public JsonTable getEsFieldData(String name, String index, String field) throws Exception {

        DataLocation location = getDataLocation(name);

        RestHighLevelClient restHighLevelClient = buildClient(location.getUser(), location.getPassword(),location.getHost(),location.getPort());
        try {

        // 创建搜索请求，使用SearchSourceBuilder构造查询源
        SearchRequest searchRequest = new SearchRequest(index);
        SearchSourceBuilder searchSourceBuilder = new SearchSourceBuilder();
        searchSourceBuilder.query(QueryBuilders.matchAllQuery());
        searchSourceBuilder.size(5000);
        searchRequest.source(searchSourceBuilder);

        searchRequest.scroll(TimeValue.timeValueMinutes(1L));

        // 执行第一次搜索
        SearchResponse searchResponse = restHighLevelClient.search(searchRequest,RequestOptions.DEFAULT);
        String scrollId = searchResponse.getScrollId();

        ClearScrollRequest clearScrollRequest = new ClearScrollRequest();
        clearScrollRequest.addScrollId(scrollId);

        // 清空scrollId，释放资源
        ClearScrollResponse clearScrollResponse = restHighLevelClient.clearScroll(clearScrollRequest, RequestOptions.DEFAULT);
        boolean succeeded = clearScrollResponse.isSucceeded();
        
       
       return getSearchFieldResult(searchResponse, field);
        } finally {
            restHighLevelClient.close();
        }
            
    }

     /**
      * The header is the field list split on commas without trimming, so "name, age" looks up the
      * key " age". For each hit, each header key is read from the source map; a missing key gives
      * null, and "name,age" on {name: Ann, age: 31} gives ["Ann", "31"]. With no hits the body is
      * never set, and exceptions are printed while the partly filled table is returned.
      */
     private JsonTable getSearchFieldResult(SearchResponse response, String field) {
        JsonTable data = new JsonTable();
        try {
            String[] header = field.split(",");
            data.setHeader(header);

            List<String[]> body = new ArrayList<>();
            // 解析结果
            SearchHit[] searchHit = response.getHits().getHits();
            if(searchHit.length > 0) {
                for (SearchHit hit : searchHit) {
                    String[] row = new String[header.length];
                    for(int i = 1; i <= header.length; i++) {
                        row[i-1] = Objects.toString(hit.getSourceAsMap().get(header[i-1]), null);
                    }
                    body.add(row);
                }                
                data.setBody(body);
            }            
        } catch (Exception e) {
            e.printStackTrace();
        } 

        return data;
    }

    /**
     * Each hit contributes its whole _source map in hit order; no hits gives an empty list.
     */
    private List<Map<String, Object>> getSearchResult(SearchResponse response) {  
        // 解析结果
        SearchHit[] searchHit = response.getHits().getHits();
        List<Map<String,Object>> list = new ArrayList<>();  
        if(searchHit.length > 0) {
            for (SearchHit hit : searchHit) {
                list.add(hit.getSourceAsMap());
            }
        }
  
        return list;    
    }

    /**
     * Lists the stores already registered for an API location, each as a FileObject with its name
     * and creation time.
     */
    private List<FileObject> getApis(DataLocation location) throws DbException {
        ArrayList<FileObject> list = new ArrayList<FileObject>();
        for(DataStore store : storeRepo.findByDataLocationId(location.getId())) {
            FileObject obj = new FileObject();
            obj.setCreated(store.getCreated());
            obj.setName(store.getName());
            list.add(obj);
        }
        return list;
    }
  
    /**
     * Returns only the names of the entries that SftpClient.listFiles reports. A null or
     * non-positive port falls back to 22. The client is disconnected in the finally block even
     * when connecting or listing fails.
     */
    public ArrayList<String> getFTPFiles(String host, Integer port, String user, String password, String folder) throws IOException, JSchException {
        ArrayList<String> list = new ArrayList<String>();
        SftpClient client  = new SftpClient();
        Profile profile  = new ProfileImpl();
        profile.setUsername(user);
        profile.setPassword(password);
        profile.setHost(host);
        profile.setPort(port != null && port > 0 ? port : 22);
        try {
            client.connect(profile);
            for(FileDetail detail : client.listFiles()) {
                list.add(detail.getName());
            }
        } finally {
            client.disconnect();
        }

        return list;
    }

    /**
     * The cast assumes S3BucketUtil returns an ArrayList; any other List implementation makes it
     * throw ClassCastException.
     */
    public ArrayList<FileObject> getS3Files(String bucket, String accessKey, String secretKey) throws IOException {
        S3BucketUtil util  = new S3BucketUtil();
        return (ArrayList<FileObject>)util.getBucketFiles(bucket, accessKey, secretKey);
    }    
    
    public ArrayList<com.quatalix.edp.gcs.helper.FileObject> getGcsFiles(String bucket, String accessKey) throws IOException {
        GcsBucketUtil util  = new GcsBucketUtil();
        return util.getBucketFiles(bucket, accessKey);
    }    
    /**
     * AzureBlobUtil takes the account name first, then the key, then the container, which is why
     * getDataStores passes the location name, the access key and the bucket in that order.
     */
    public ArrayList<com.quatalix.edp.azure.helper.FileObject> getAzureFiles(String accoutName, String accountKey, String containerName) throws IOException {
        AzureBlobUtil util  = new AzureBlobUtil();
        return util.getContainerFiles(accoutName, accountKey,containerName);
    }     
    
    /**
     * Lists a WebHDFS path for the given user on the given host; like getS3Files, it casts the
     * returned list to ArrayList.
     */
    public ArrayList<FileObject> getHdfsFiles(String host, String user, String path) {
        WebHdfsClient util  = new WebHdfsClient();
        return (ArrayList<FileObject>)util.getFiles(host, user, path);
    }        

    /**
     * getData(long, ...) compares its type argument against TABLE and FILE case-insensitively;
     * these constants are the only type names it recognises.
     */
    public static final class DataSourceType {
        public static final String FILE      = "FILE";
        public static final String TABLE     = "TABLE";
        public static final String SOLR      = "SOLR";
        public static final String HBASE     = "HBASE";
        public static final String KAFKA     = "KAFKA";
        public static final String ES        = "ES";
    }

    /**
     * Loads a store's registered fields with JPQL, ordered by ascending id, so getData's default
     * column list follows field id order.
     */
    List<DataStoreField> getFields(Long id) {
        String select = "select t from DataStoreField t where ";
        select += "t.dataStoreId = :dataStoreId ";
        select += " order by t.id asc ";
        Query query = em.createQuery(select);
        query.setParameter("dataStoreId", id);
        return (List<DataStoreField>)query.getResultList();
    }

    /**
     * Reads rows of a registered store. TABLE stores become a generated SELECT run on their
     * location's database, and FILE stores are parsed from a stored CSV blob. A null type, an id
     * below 0 or any other type gives null. The properties argument is not read here.
     */
    public JsonTable getData(final long id, final String type, String fields, String filters,String properties) throws DataSourceException {

        if (type != null && id > -1) {
            if (type.equalsIgnoreCase(DataSourceType.TABLE)) {
                CentralDataSourceDto centralDataSourceDto = get(id);

                DbDataSourceDto dbDataSourceDto = getDbDataSource(centralDataSourceDto.getDatabase());
                if (dbDataSourceDto != null) 
                {

                    StringBuilder queryStr = new StringBuilder();
                    StringBuilder columns = new StringBuilder();
                    System.out.println(fields);
                    // The fields argument must be a JSON array of objects with a "name" member.
                    // Parse errors are printed, and fldTokens then stays null, so every registered
                    // field is selected.
                    ObjectMapper mapper = new ObjectMapper();
                    ArrayList<Map<String, Object>> fldTokens = null;
                    try {
                        fldTokens = mapper.readValue(fields, ArrayList.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Set<String> fldSet = new HashSet<String>();
                    boolean isFirst = true;
                    final Map<String, DataStoreField> fieldMap = new HashMap<>();
                    // Every registered field goes into fieldMap, which later checks requested
                    // columns and tells the filter loop whether a field is quoted. Without a
                    // request, all fields form the column list in id order.
                    for (DataStoreField fld : getFields(id)) 
                    {
                        fieldMap.put(fld.getName(), fld);
                        if (fldSet.size() > 0 && !fldSet.contains(fld.getName())) {
                            continue;
                        }
                        if (!isFirst) {
                            columns.append(",");
                        } else {
                            isFirst = false;
                        }

                        columns.append(fld.getName());
                    }
                    // A non-empty request replaces the default list with the requested names that
                    // are registered. Registered [id, name, price] and request
                    // [{"name":"price"},{"name":"bogus"}] give the column list "price". When the
                    // store has no registered fields, every requested name is kept.
                    if (fldTokens != null && fldTokens.size() > 0) 
                    {
                        isFirst = true;
                        columns = new StringBuilder();
                        for (Map<String, Object> fldToken : fldTokens) {
                            if (fieldMap.size() > 0 && !fieldMap.containsKey(fldToken.get("name"))) {
                                continue;
                            }
                            if (!isFirst) {
                                columns.append(",");
                            } else {
                                isFirst = false;
                            }
                            columns.append(fldToken.get("name"));
                        }
                    }
                    // The FROM target is the store's query from DataSourceMapper: the stored SQL
                    // for QUERY stores, and "container.actual_name" for TABLE stores, for example
                    // "SELECT price  FROM sales.orders".
                    queryStr.append("SELECT " + columns.toString() + "  FROM " + centralDataSourceDto.getQuery() );

                    // filters must be a JSON array of objects with string members "id" and
                    // "allowed". Each object becomes "<id> in (...)", the first after " where "
                    // and the rest after " and ". An empty string adds no condition, and a null
                    // string throws NullPointerException.
                    if ( filters.length() > 0 ) 
                    {
                        JSONArray filterArray = new JSONArray(filters);
                        for(int i=0; i < filterArray.length(); i++)
                        {
                            JSONObject record = (JSONObject) filterArray.get(i);
                            if ( i == 0) {
                                queryStr.append(" where ");
                            } else {
                                queryStr.append(" and ");
                            }
                            queryStr.append(record.getString("id") + " in (");
                            String[] vals =  record.getString("allowed").split(",");
                            // The filter id must name a registered field; otherwise dsField is
                            // null and reading its data type throws NullPointerException. STRING
                            // and DATE fields get quoted values, and every other type is written
                            // bare.
                            DataStoreField dsField = fieldMap.get(record.getString("id"));
                            boolean quotedField = false;
                            if ( dsField.getDataType().equals("STRING") || 
                                 dsField.getDataType().equals("DATE") ) {
                                     
                                quotedField = true;
                            }

                            // Each bare value, after trimming, must match optional sign then word
                            // characters and dots, or IllegalArgumentException is thrown. The
                            // untrimmed value is what gets appended. For STRING city with allowed
                            // "O'Hare,Paris" the clause is "city in ('O''Hare','Paris')", and for
                            // a numeric qty with "1,2" it is "qty in (1,2)".
                            for(int valIndex=0; valIndex < vals.length; valIndex++) {
                                if ( !quotedField && !vals[valIndex].trim().matches("[+-]?[\\w.]*") ) {
                                    throw new IllegalArgumentException("Invalid value for field " + record.getString("id"));
                                }
                                if ( valIndex > 0) {
                                    queryStr.append(",");
                                } 
                                if ( quotedField ) {
                                    queryStr.append("'");
                                }
                                // single quotes are doubled so a value cannot close the literal
                                queryStr.append(vals[valIndex].replace("'", "''"));
                                if ( quotedField ) {
                                    queryStr.append("'");
                                }
                            }
                            queryStr.append(")");
                        }                        
                    }

                    System.out.println(queryStr.toString());
                    dbDataSourceDto.setQuery(queryStr.toString());

                    // The location DTO built by DbDataSourceMapper carries the data_location type
                    // column, so that column, not db, decides the Snowflake and BigQuery handling
                    // in generateTable.
                    return generateTable(dbDataSourceDto);
                }
            } else if (type.equalsIgnoreCase(DataSourceType.FILE)) {
                FileDataSourceDto fileDataSourceDto = getFileDataSource(id);
                if (fileDataSourceDto != null) {
                    return generateTable(fileDataSourceDto);
                }
            }
        }
        // Reached when the type is null, the id is negative, or the type is neither TABLE nor
        // FILE.
        return null;
    }

    /**
     * The first line of the blob becomes the header and every later line a row. Lines are read
     * with the platform default charset and split on every comma, with no quote handling.
     * String.split drops trailing empty cells, so "a,b,," gives ["a", "b"]. An empty blob leaves
     * the header unset and the body empty, and a null DTO gives an empty table.
     */
    public JsonTable generateTable(FileDataSourceDto fileDataSourceDto) throws DataSourceException {
        JsonTable jsonTable = new JsonTable();

        if (fileDataSourceDto != null) {
            BufferedReader reader = null;
            try {
                reader =
                        new BufferedReader(new InputStreamReader(fileDataSourceDto.getFileBlob()
                                .getBinaryStream()));
            } catch (SQLException e) {
                throw new DataSourceException(e);
            }
            String line = null;

            List<String[]> body = new ArrayList<>();
            boolean isHeader = true;
            try {
                while ((line = reader.readLine()) != null) {
                    if (isHeader) {
                        String[] header = line.split(",");
                        jsonTable.setHeader(header);
                        isHeader = false;
                    } else {
                        String[] column = line.split(",");
                        body.add(column);
                    }
                }
            } catch (IOException e) {
                throw new DataSourceException(e);
            } finally {
                // Closing quietly in finally releases the blob stream even when reading fails, and
                // a failure while closing cannot hide the read error.
                IOUtils.closeQuietly(reader);
            }
            jsonTable.setBody(body);

        }
        return jsonTable;
    }

    /**
     * Maps one data_store row, including the file_content blob and its name, length and content
     * type, into the DTO that generateTable(FileDataSourceDto) reads.
     */
    private final static class FileDataSourceMapper implements RowMapper<FileDataSourceDto> {
        @Override
        public FileDataSourceDto mapRow(ResultSet rs, int rowNum) throws SQLException {
            FileDataSourceDto dataSourceDto = new FileDataSourceDto();
            dataSourceDto.setId(rs.getLong("id"));
            dataSourceDto.setName(rs.getString("name"));
            dataSourceDto.setType(rs.getString("type"));
            dataSourceDto.setOriginalFileName(rs.getString("file_name"));
            dataSourceDto.setContentLength(rs.getLong("file_content_length"));
            dataSourceDto.setContentType(rs.getString("file_content_type"));
            dataSourceDto.setFileBlob(rs.getBlob("file_content"));
            return dataSourceDto;
        }
    }

    public FileDataSourceDto getFileDataSource(final long id) throws DataSourceException {
        // Unlike get(), this names the schema-qualified datagov.data_store table. Like every
        // queryForObject lookup here, it needs exactly one matching row.
        final String sql = "SELECT * FROM datagov.data_store where id = ?";

        return jdbcTemplate.queryForObject(sql, new Object[] {id},
                new int[] {Types.BIGINT}, new FileDataSourceMapper());
    }

    /**
     * Runs a caller-supplied SQL text on the location with the query's data location id. A missing
     * location returns an empty table with no header. Here Snowflake is switched with "use " plus
     * the location schema, while the other generateTable overload uses the DTO name.
     */
    public JsonTable generateTable(com.quatalix.edp.api.data.modal.Query query) throws DataSourceException {
        JsonTable jsonTable = new JsonTable();
        DataLocation location = locationRepo.findById(query.getDataLocationId());
        if (location != null) {
        DbDataSourceDto dto = new DbDataSourceDto();
        dto.setUrl(location.getUrl());
        dto.setDriver(location.getDriver());
        dto.setUserName(location.getUser());
        dto.setPassword(location.getPassword());
        dto.setSchema(location.getSchema());
        dto.setType(location.getDb());


        Connection connection = null;
        // The connection comes from connect(), so the driver class, URL-plus-schema and credential
        // rules there apply, and BigQuery is not sent to bigQueryconnect on this path.
        try {
            connection = connect(dto);
            Statement statement = connection.createStatement();

            if (dto.getType().equals("SNOWFLAKE")) {
                String selectDatabase = "use " + dto.getSchema();
                statement.executeQuery(selectDatabase);
            }

            ResultSet rs = statement.executeQuery(query.getQuery());

            // extract column information
            ResultSetMetaData rsmd = rs.getMetaData();

            // number of columns in the result set
            int numOfCols = rsmd.getColumnCount();

            // array for the file header
            String[] header = new String[numOfCols];
            for (int i = 1; i <= numOfCols; i++) {
                header[i - 1] = rsmd.getColumnName(i);
            }
            jsonTable.setHeader(header);

            // extract rows from rs
            List<String[]> body = new ArrayList<>();
            // Cells are copied as strings in header order, as in the other overload; SQL NULL
            // becomes a null cell.
            while (rs.next()) {
                    String[] row = new String[numOfCols];
                    for (int i = 1; i <= numOfCols; i++) {
                        row[i - 1] = rs.getString(i);
                    }
                    body.add(row);
            }
            rs.close();
            jsonTable.setBody(body);

        } catch (SQLException ex) {
            throw new DataSourceException(ex);
        } finally {
            // Always releases the connection; an exception while closing replaces one already
            // thrown by the query.
            try {
                disconnect(connection);
            } catch (SQLException e) {
                throw new DataSourceException(e);
            }
        }    }
        return jsonTable;
    }

    /**
     * Returns null when the location or store is missing or when the store lookup throws. STREAM
     * locations (exact upper case) ignore the query and return up to 100 Kafka messages from the
     * topic named like the store. Every other query goes to queryDataHandler.
     */
    public JsonTable getQueryData(long locationId, long storeId, String query, String dashId) throws JsonToQueryException {
        DataLocation location = locationRepo.findById(locationId);
        if (location == null) {
            return null;
        }

        DataStore store;
        try {
            store = storeRepo.findById(storeId);
            if(store == null) {
                return null;
            }
        } catch(Exception ex) {
            return null;
        }

        // The data_store row is read through raw SQL before the stream check, so it must exist as
        // exactly one row even for stream stores, or a Spring exception escapes.
        CentralDataSourceDto centralDataSourceDto = get(storeId);
        if(location.getType().equals("STREAM")) {
            try {
                return getKafkaData(location, store, store.getName(), 100);
            } catch (DataSourceException e) {
                e.printStackTrace();
                return null;
            }
        }
        return queryDataHandler.get(location, centralDataSourceDto, query, dashId, converter, jdbcTemplate);
    }

    public CentralDataSourceDto get(long id) 
    {
         // Reads the unqualified data_store table and needs exactly one row for the id.
         final String sql = "SELECT * FROM data_store where id = ?";

        return jdbcTemplate.queryForObject(sql, new Object[] {id},
                new int[] {Types.BIGINT}, new DataSourceMapper());
    }

    /**
     * Builds the store DTO used by getData and getQueryData, with database set to the row's
     * location id. query is set by type: QUERY rows keep their SQL, TABLE rows join container and
     * actual_name, so "sales" and "orders" give "sales.orders". Other types leave query unset, and
     * a null type makes the equals call throw.
     */
    private final static class DataSourceMapper implements
            RowMapper<CentralDataSourceDto> {

        @Override
        public CentralDataSourceDto mapRow(ResultSet rs, int rowNum)
                throws SQLException {
            CentralDataSourceDto dataSourceDto = new CentralDataSourceDto();

            dataSourceDto.setId(rs.getLong("id"));
            dataSourceDto.setName(rs.getString("name"));
            dataSourceDto.setType(rs.getString("type"));
            dataSourceDto.setSchema(rs.getString("schemaname"));
            dataSourceDto.setTable(rs.getString("table"));
            dataSourceDto.setDatabase(rs.getLong("data_location_id"));
            if(dataSourceDto.getType().equals("QUERY")) {
                dataSourceDto.setQuery(rs.getString("query"));
            } else if(dataSourceDto.getType().equals("TABLE")) {
                dataSourceDto.setQuery(rs.getString("container") + "." + rs.getString("actual_name"));
            }
            return dataSourceDto;
        }
    }

    /**
     * Maps one data_location row for getDbDataSource. type comes from the location's type column
     * and db from its db column; connect() and generateTable() branch on type.
     */
    public final static class DbDataSourceMapper implements
            RowMapper<DbDataSourceDto> {

        @Override
        public DbDataSourceDto mapRow(ResultSet rs, int rowNum)
                throws SQLException {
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

    /**
     * Reads up to rowCount messages of one topic as a single-column table headed "message".
     * Brokers come from host and port, so host "k1" and port 9092 give "k1:9092", and ZooKeeper
     * comes from the "zookeeper" member of the properties JSON.
     */
    public JsonTable getKafkaData(DataLocation location, DataStore store, String storeName, int rowCount) throws DataSourceException {
        JsonTable table = new JsonTable();

        String brokers = location.getHost() + ":" + location.getPort();
        String zookeepers = Json.createReader(new StringReader(location.getProperties()))
                                              .readObject().getString("zookeeper");

        String topic = storeName;
        String consumerGroup = "ui_data_explorer";
        // The callback accepts every message and wraps the whole message text as the only cell of
        // its row. The fixed consumer group name is shared by all calls.
        table.setBody(new KafkaUtil().getRecords(brokers, zookeepers, topic, consumerGroup, rowCount, new KafkaRetrieveData() {
            public String[] execute(String message) {
                return new String[] {message};
            }
            public boolean canBeProcessed(String message) {
                return true;
            }
        }));
        table.setHeader(new String[] {"message"});
        return table;
    }

    public DbDataSourceDto getDbDataSource(final long id) throws DataSourceException {
        // Needs exactly one data_location row for the id; getData reaches it with the store's
        // data_location_id.
        final String sql = "SELECT * FROM  data_location where id = ?";
        System.out.println("id=" + id);
        return jdbcTemplate.queryForObject(sql, new Object[] {id},
                new int[] {Types.BIGINT}, new DbDataSourceMapper());
    }

 
    /**
     * Builds dashboard summaries. Each request entry runs its query through getQueryData, and the
     * requested periods fold the rows into a SummaryResult keyed by the entry name. Entries with
     * the same name share one result, and a later entry overwrites the period fields it also
     * fills. Results come back in HashMap order.
     */
    public Collection<SummaryResult> getSummaryData(Long locationId, Long storeId, String query, String dashId) throws JsonToQueryException, IOException, ParseException {
        
        // Lazily creates this thread's formatter. Reusing it keeps the groupBy calls from building
        // a new one per row, and keeping it per thread prevents concurrent calls from sharing
        // parse state.
        SimpleDateFormat formatter = format.get();
        if (formatter == null) {
            format.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            formatter = format.get();
        }
        ObjectMapper mapper = new ObjectMapper();
        SummaryRequest summaryRequest = mapper.readValue(query, SummaryRequest.class);

        Map<String, SummaryResult> result = new HashMap<>();

        for(SummaryRequest.Param param : summaryRequest.getParams()) {
            ObjectMapper queryMapper = new ObjectMapper();
            // Binding the query text to JsonQuery makes malformed or non-conforming queries fail
            // with an exception before any data is fetched. The raw text, not this object, is what
            // goes to getQueryData.
            JsonQuery jsonQuery = queryMapper.readValue(param.getQuery(), JsonQuery.class);
            jsonQuery.setDataStoreId(storeId);

            // A null result, such as a missing store, makes the groupBy calls throw
            // NullPointerException when they read the body. Each result row must hold an integer
            // value in cell 0 and a yyyy-MM-dd HH:mm:ss timestamp in cell 1.
            JsonTable queryData = getQueryData(locationId, storeId, param.getQuery(), dashId);

            // Periods are matched as exact lower-case words, so "Day" is ignored. A null period
            // list throws NullPointerException.
            if(param.getPeriods().contains("day")) {
                groupByDay(result, queryData, formatter, param.getName(), param.getOperation());
            }
            if(param.getPeriods().contains("week")) {
                groupByWeek(result, queryData, formatter, param.getName(), param.getOperation());
            }
            if(param.getPeriods().contains("month")) {
                groupByMonth(result, queryData, formatter, param.getName(), param.getOperation());
            }
            if(param.getPeriods().contains("quarter")) {
                groupByQuarter(result, queryData, formatter, param.getName(), param.getOperation());
            }
            if(param.getPeriods().contains("year")) {
                groupByYear(result,queryData, formatter, param.getName(), param.getOperation());
            }
        } 

        ObjectMapper mapperNew = new ObjectMapper();

        // Serializing the values makes a result that cannot be written as JSON fail the call with
        // an IOException.
        String str = mapperNew.writeValueAsString(result.values());

        return result.values();
    }


    /**
     * Compares the current quarter with the previous one. A quarter is MONTH / 3, so MONTH 1 is
     * quarter 0 and MONTH 10 is quarter 3. The previous quarter is found by stepping back three
     * months: in MONTH 1, 1 - 3 = -2 wraps to 10, giving quarter 3 of the previous year.
     */
    private void groupByQuarter(Map<String, SummaryResult> result, JsonTable queryData,
            SimpleDateFormat formatter, String name, String operation) throws ParseException {
        Calendar thiQuarter = Calendar.getInstance(); 
        thiQuarter.setTime(new Date());
        int currentYear = thiQuarter.get(Calendar.YEAR);
        int currentQuarter = thiQuarter.get(Calendar.MONTH) / 3;

        int lastMonth = thiQuarter.get(Calendar.MONTH) - 3 ;
        int lastQuarterYear = currentYear;
        if(lastMonth < 0) {
            lastMonth = 12 + lastMonth;
            lastQuarterYear = currentYear - 1;
        }
        int lastQurter = lastMonth / 3;

        Map<String, Integer> currentQuarterMap = new HashMap<>();
        Map<String, Integer> lastQuarterMap = new HashMap<>();  


        Map<String, Integer> currentQuarterMapCounter = new HashMap<>();
        Map<String, Integer> lastQuarterMapCounter = new HashMap<>();   

        // Every row uses the summary name as its key, so each map holds at most one entry. A value
        // that is not an integer, such as "3.5", throws NumberFormatException, and a bad timestamp
        // throws ParseException. Sums are int and can overflow.
        for (String[] strings : queryData.getBody()) {
                String key = name;
                Integer value = Integer.valueOf(strings[0]);
                String date = strings[1];
                Calendar calendar = Calendar.getInstance(); 
                calendar.setTime(formatter.parse(date));
                // Matches need both the quarter and the calendar year, so the same quarter of an
                // earlier year is not counted. Each match adds to the sum and increments the count
                // used for averaging.
                if((calendar.get(Calendar.MONTH) / 3) == currentQuarter && calendar.get(Calendar.YEAR) == currentYear) {
                    if (currentQuarterMap.get(key) != null) {
                        currentQuarterMap.put(key, currentQuarterMap.get(key) + value);   
                        currentQuarterMapCounter.put(key, currentQuarterMapCounter.get(key) + 1);
                    } else {
                        currentQuarterMapCounter.put(key, 1);
                        currentQuarterMap.put(key, value); 
                       
                    }                    
                }
                if((calendar.get(Calendar.MONTH) / 3) == lastQurter && calendar.get(Calendar.YEAR) == lastQuarterYear) {
                    if (lastQuarterMap.get(key) != null) {
                        lastQuarterMap.put(key, lastQuarterMap.get(key) + value);
                        lastQuarterMapCounter.put(key, lastQuarterMapCounter.get(key) + 1);
                    } else {
                            lastQuarterMap.put(key, value);   
                            lastQuarterMapCounter.put(key, 1);
                    }
                }              
        }
        // Fills currentQuarter on the entry's SummaryResult, creating it with the name as title
        // when absent. For "avg" the sum is divided by the row count, so values 4 and 6 give 10 /
        // 2 = 5.0; any other operation keeps the sum 10.0.
        for (Entry<String, Integer> entry : currentQuarterMap.entrySet()) {
                    if(result.get(entry.getKey()) == null) {
                        SummaryResult value = new SummaryResult();
                        value.setTitle(entry.getKey());
                        result.put(entry.getKey(), value);
                    }
                    int factor = "avg".equalsIgnoreCase(operation)? currentQuarterMapCounter.get(entry.getKey()) : 1;
                    result.get(entry.getKey()).setCurrentQuarter(((double)entry.getValue()) / factor);
                }
    
                // Same as above for the previous quarter. A period with no matching row leaves its
                // field unset instead of writing zero.
                for (Entry<String, Integer> entry : lastQuarterMap.entrySet()) {
                    if(result.get(entry.getKey()) == null) {
                        SummaryResult value = new SummaryResult();
                        value.setTitle(entry.getKey());
                        result.put(entry.getKey(), value);
                    }
                    int factor = "avg".equalsIgnoreCase(operation)? lastQuarterMapCounter.get(entry.getKey()) : 1;
                    result.get(entry.getKey()).setLastQuarter(((double)entry.getValue()) / factor);
                }
    }


    /**
     * Compares the current calendar year with the one before. Rows from any other year are
     * ignored, and sums and averages are stored the same way as in groupByQuarter.
     */
    private void groupByYear(Map<String, SummaryResult> result, JsonTable queryData,
            SimpleDateFormat formatter, String name, String operation) throws ParseException {
        Calendar thisYear = Calendar.getInstance(); 
        thisYear.setTime(new Date());
        int currentYear = thisYear.get(Calendar.YEAR);
        int lastYear = thisYear.get(Calendar.YEAR) - 1;

        Map<String, Integer> currentYearMap = new HashMap<>();
        Map<String, Integer> lastYearMap = new HashMap<>();  


        Map<String, Integer> currentYearMapCounter = new HashMap<>();
        Map<String, Integer> lastYearMapCounter = new HashMap<>();   

        // The value and timestamp parsing rules, the single per-name key and the int sums are the
        // same as in groupByQuarter.
        for (String[] strings : queryData.getBody()) {
                String key = name;
                Integer value = Integer.valueOf(strings[0]);
                String date = strings[1];
                Calendar calendar = Calendar.getInstance(); 
                calendar.setTime(formatter.parse(date));
                if((calendar.get(Calendar.YEAR)) == currentYear) {
                    if (currentYearMap.get(key) != null) {
                        currentYearMap.put(key, currentYearMap.get(key) + value); 
                        currentYearMapCounter.put(key, currentYearMapCounter.get(key) + 1);
                    } else {
                        currentYearMap.put(key, value);
                        currentYearMapCounter.put(key, 1);
                    }                    
                }
                if((calendar.get(Calendar.YEAR)) == lastYear) {
                    if (lastYearMap.get(key) != null) {
                        lastYearMap.put(key, lastYearMap.get(key) + value);
                        lastYearMapCounter.put(key, lastYearMapCounter.get(key) + 1);
                    } else {
                        lastYearMap.put(key, value);
                        lastYearMapCounter.put(key, 1);
                    }
                }              
        }
        // Writes currentYear and lastYear, creating the result entry when absent. "avg" divides by
        // the matching row count and any other operation keeps the sum.
        for (Entry<String, Integer> entry : currentYearMap.entrySet()) {
                    if(result.get(entry.getKey()) == null) {
                        SummaryResult value = new SummaryResult();
                        value.setTitle(entry.getKey());
                        result.put(entry.getKey(), value);
                    }
                    int factor = "avg".equalsIgnoreCase(operation)? currentYearMapCounter.get(entry.getKey()) : 1;
                    result.get(entry.getKey()).setCurrentYear(((double)entry.getValue()) / factor);
                }
    
                for (Entry<String, Integer> entry : lastYearMap.entrySet()) {
                    if(result.get(entry.getKey()) == null) {
                        SummaryResult value = new SummaryResult();
                        value.setTitle(entry.getKey());
                        result.put(entry.getKey(), value);
                    }
                    int factor = "avg".equalsIgnoreCase(operation)? lastYearMapCounter.get(entry.getKey()) : 1;
                    result.get(entry.getKey()).setLastYear(((double)entry.getValue()) / factor);
                }
    }


    /**
     * Compares the current month with the previous one. MONTH is zero-based, so in MONTH 0 the
     * previous month wraps to 11 of the previous year; otherwise it is MONTH - 1 of the same year.
     */
    private void groupByMonth(Map<String, SummaryResult> result, JsonTable queryData,
            SimpleDateFormat formatter, String name, String operation) throws ParseException {
        Calendar thisMonth = Calendar.getInstance(); 
        thisMonth.setTime(new Date());
        int currentYear = thisMonth.get(Calendar.YEAR);
        int currentMonth = thisMonth.get(Calendar.MONTH);
        int lastMonth = thisMonth.get(Calendar.MONTH) - 1 ;
        int lastMonthYear = currentYear;
        if(lastMonth == -1) {
            lastMonth = 11;
            lastMonthYear = currentYear - 1;
        }

        Map<String, Integer> currentMonthMap = new HashMap<>();
        Map<String, Integer> lastMonthMap = new HashMap<>();  


        Map<String, Integer> currentMonthMapCounter = new HashMap<>();
        Map<String, Integer> lastMonthMapCounter = new HashMap<>();   

        // Both the month and the year must match, so the same month of an earlier year is not
        // counted. The rules for values, keys and counts follow groupByQuarter.
        for (String[] strings : queryData.getBody()) {
                String key = name;
                Integer value = Integer.valueOf(strings[0]);
                String date = strings[1];
                Calendar calendar = Calendar.getInstance(); 
                calendar.setTime(formatter.parse(date));
                if(calendar.get(Calendar.MONTH) == currentMonth && calendar.get(Calendar.YEAR) == currentYear) {
                    if (currentMonthMap.get(key) != null) {
                        currentMonthMap.put(key, currentMonthMap.get(key) + value);   
                        currentMonthMapCounter.put(key, currentMonthMapCounter.get(key) + 1); 
                    } else {
                        currentMonthMap.put(key, value); 
                        currentMonthMapCounter.put(key, 1); 
                    }                    
                }
                if(calendar.get(Calendar.MONTH) == lastMonth && calendar.get(Calendar.YEAR) == lastMonthYear) {
                    if (lastMonthMap.get(key) != null) {
                        lastMonthMap.put(key, lastMonthMap.get(key) + value);
                        lastMonthMapCounter.put(key, lastMonthMapCounter.get(key) + 1);
                    } else {
                        lastMonthMap.put(key, value);  
                        lastMonthMapCounter.put(key, 1);
                    } 
                }              
        }
        // Writes currentMonth and lastMonth; with "avg", three rows summing to 9 give 3.0.
        for (Entry<String, Integer> entry : currentMonthMap.entrySet()) {
                    if(result.get(entry.getKey()) == null) {
                        SummaryResult value = new SummaryResult();
                        value.setTitle(entry.getKey());
                        result.put(entry.getKey(), value);
                    }
                    int factor = "avg".equalsIgnoreCase(operation)? currentMonthMapCounter.get(entry.getKey()) : 1;
                    result.get(entry.getKey()).setCurrentMonth(((double)entry.getValue()) / factor);
                }
    
                for (Entry<String, Integer> entry : lastMonthMap.entrySet()) {
                    if(result.get(entry.getKey()) == null) {
                        SummaryResult value = new SummaryResult();
                        value.setTitle(entry.getKey());
                        result.put(entry.getKey(), value);
                    }
                    int factor = "avg".equalsIgnoreCase(operation)? lastMonthMapCounter.get(entry.getKey()) : 1;
                    result.get(entry.getKey()).setLastMonth(((double)entry.getValue()) / factor);
                }
    }


    /**
     * Compares the current week with the one before. Week numbers follow the default locale's
     * first day of week and minimal days. The previous week is found by stepping the calendar back
     * one week, so week 1 leads to the last week of the previous week-year.
     */
    private void groupByWeek(Map<String, SummaryResult> result, JsonTable queryData,
            SimpleDateFormat formatter, String name, String operation) throws ParseException {
        Calendar thisWeek = Calendar.getInstance(); 
        thisWeek.setTime(new Date());
        int currentYear = thisWeek.get(Calendar.YEAR);
        int currentWeek = thisWeek.get(Calendar.WEEK_OF_YEAR);
        Calendar lastWeekCal = (Calendar) thisWeek.clone();
        lastWeekCal.add(Calendar.WEEK_OF_YEAR, -1);
        int lastWeek = lastWeekCal.get(Calendar.WEEK_OF_YEAR);
        int lastWeekYear = lastWeekCal.getWeekYear();

        Map<String, Integer> currentWeekMap = new HashMap<>();
        Map<String, Integer> lastWeekMap = new HashMap<>();  


        Map<String, Integer> currentWeekMapCounter = new HashMap<>();
        Map<String, Integer> lastWeekMapCounter = new HashMap<>();   

        for (String[] strings : queryData.getBody()) {
                String key = name;
                Integer value = Integer.valueOf(strings[0]);
                String date = strings[1];
                Calendar calendar = Calendar.getInstance(); 
                calendar.setTime(formatter.parse(date));
                // The current-week test pairs WEEK_OF_YEAR with the calendar YEAR, while the
                // previous-week test pairs it with getWeekYear(). A row in the last days of a year
                // can carry week 1 of the next week-year, and the two tests treat it differently.
                if(calendar.get(Calendar.WEEK_OF_YEAR) == currentWeek && calendar.get(Calendar.YEAR) == currentYear) {
                    if (currentWeekMap.get(key) != null) {
                        currentWeekMap.put(key, currentWeekMap.get(key) + value);   
                        currentWeekMapCounter.put(key, currentWeekMapCounter.get(key) + 1);
                    } else {
                        currentWeekMap.put(key, value);      
                        currentWeekMapCounter.put(key, 1);
                    }                    
                }
                if(calendar.get(Calendar.WEEK_OF_YEAR) == lastWeek && calendar.getWeekYear() == lastWeekYear) {
                    if (lastWeekMap.get(key) != null) {
                        lastWeekMap.put(key, lastWeekMap.get(key) + value);
                        lastWeekMapCounter.put(key, lastWeekMapCounter.get(key) + 1);
                    } else {
                        lastWeekMap.put(key, value);  
                        lastWeekMapCounter.put(key, 1);
                    } 
                }              
        }
        // Writes currentWeek and lastWeek, creating the entry when absent. "avg" divides by the
        // per-week row count.
        for (Entry<String, Integer> entry : currentWeekMap.entrySet()) {
                    if(result.get(entry.getKey()) == null) {
                        SummaryResult value = new SummaryResult();
                        value.setTitle(entry.getKey());
                        result.put(entry.getKey(), value);
                    }
                    int factor = "avg".equalsIgnoreCase(operation)? currentWeekMapCounter.get(entry.getKey()) : 1;
                    result.get(entry.getKey()).setCurrentWeek(((double)entry.getValue()) / factor);
                }
    
                for (Entry<String, Integer> entry : lastWeekMap.entrySet()) {
                    if(result.get(entry.getKey()) == null) {
                        SummaryResult value = new SummaryResult();
                        value.setTitle(entry.getKey());
                        result.put(entry.getKey(), value);
                    }
                    int factor = "avg".equalsIgnoreCase(operation)? lastWeekMapCounter.get(entry.getKey()) : 1;
                    result.get(entry.getKey()).setLastWeek(((double)entry.getValue()) / factor);
                }
    }

    /**
     * Compares today with yesterday. Yesterday is found by stepping DAY_OF_YEAR back one, so on
     * day 1 it becomes day 365 or 366 of the previous year, and its own year is used in the match.
     */
    private void groupByDay(Map<String, SummaryResult> result, JsonTable queryData, SimpleDateFormat formatter, String name, String operation) throws ParseException {
        Calendar thisDay = Calendar.getInstance(); 
        thisDay.setTime(new Date());
        int currentYear = thisDay.get(Calendar.YEAR);
        int currentDay = thisDay.get(Calendar.DAY_OF_YEAR);
        Calendar yesterday = (Calendar) thisDay.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        int lastDay = yesterday.get(Calendar.DAY_OF_YEAR);
        int lastDayYear = yesterday.get(Calendar.YEAR);

        Map<String, Integer> currentDayMap = new HashMap<>();
        Map<String, Integer> lastDayMap = new HashMap<>();  


        Map<String, Integer> currentDayMapCounter = new HashMap<>();
        Map<String, Integer> lastDayMapCounter = new HashMap<>();   

        for (String[] strings : queryData.getBody()) {
                String key = name;
                Integer value = Integer.valueOf(strings[0]);
                String date = strings[1];
                Calendar calendar = Calendar.getInstance(); 
                calendar.setTime(formatter.parse(date));
                // Day number and year must both match; a row at any time within the day counts,
                // since only the day fields are compared.
                if(calendar.get(Calendar.DAY_OF_YEAR) == currentDay && calendar.get(Calendar.YEAR) == currentYear) {
                    if (currentDayMap.get(key) != null) {
                        currentDayMap.put(key, currentDayMap.get(key) + value);     
                        currentDayMapCounter.put(key, currentDayMapCounter.get(key) + 1);     
                    } else {
                        currentDayMap.put(key, value);  
                        currentDayMapCounter.put(key, 1);
                    }                    
                }
                if(calendar.get(Calendar.DAY_OF_YEAR) == lastDay && calendar.get(Calendar.YEAR) == lastDayYear) {
                    if (lastDayMap.get(key) != null) {
                        lastDayMap.put(key, lastDayMap.get(key) + value);
                        lastDayMapCounter.put(key, lastDayMapCounter.get(key) + 1);
                    } else {
                        lastDayMap.put(key, value);
                        lastDayMapCounter.put(key, 1);
                        
                    }
                }              
        }
        // Writes currentDay and yesterday, creating the result entry when absent; "avg" divides
        // each by its own row count.
        for (Entry<String, Integer> entry : currentDayMap.entrySet()) {
            if(result.get(entry.getKey()) == null) {
                SummaryResult value = new SummaryResult();
                value.setTitle(entry.getKey());
                result.put(entry.getKey(), value);
            }
            int factor = "avg".equalsIgnoreCase(operation)? currentDayMapCounter.get(entry.getKey()) : 1;
            result.get(entry.getKey()).setCurrentDay(((double) entry.getValue()) / factor);
            

        }
        for (Entry<String, Integer> entry : lastDayMap.entrySet()) {

            if(result.get(entry.getKey()) == null) {
                SummaryResult value = new SummaryResult();
                value.setTitle(entry.getKey());
                result.put(entry.getKey(), value);
            }
            int factor = "avg".equalsIgnoreCase(operation)? lastDayMapCounter.get(entry.getKey()) : 1;
            result.get(entry.getKey()).setYesterday(((double) entry.getValue()) / factor);
        }
    
    }

    /**
     * Returns a file's raw content from a GCS bucket, authenticated with the named location's
     * access key. A DataSourceException is printed and gives null; Spring's runtime exceptions for
     * a missing or duplicated name still escape.
     */
    public Object getGcsRowData(String name, String bucket, String filename) {
       
        try {
            DataLocation location = getDataLocation(name); 
            GcsBucketUtil util = new GcsBucketUtil();         
            return util.getRawData(bucket, location.getAccess_key(), filename);
        } catch (DataSourceException e) {
            e.printStackTrace();
            return null;
        }
    }    
    
    /**
     * The location name serves as the Azure account name and the access key as the account key;
     * the container and file come from the caller.
     */
    public byte[] getAzureRowData(String name, String containerName, String filename) {
        try {
            DataLocation location = getDataLocation(name);
            AzureBlobUtil util = new AzureBlobUtil();
            return util.getRawData(location.getName(), containerName, location.getAccess_key(), filename);
        } catch (DataSourceException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Authenticates with the location's access and secret keys; the bucket and file come from the
     * caller.
     */
    public byte[] getS3RowData(String name, String bucket, String filename) {
       
        try {
            DataLocation location = getDataLocation(name); 
            S3BucketUtil util = new S3BucketUtil();         
            return util.getRawData(bucket, location.getAccess_key(), location.getSecret_key(),filename);
        } catch (DataSourceException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * properties must be a JSON array of objects with string "name" and "value" members; they
     * become a map for S3BucketUtil, and a repeated name keeps its last value. A member missing
     * from an entry makes org.json throw a runtime exception that is not caught. numrecords and
     * start are passed through unchanged.
     */
    public JsonTable getS3Data(String name, String bucket, String filename, Integer numrecords, Integer start, String properties) {
       new GcsBucketUtil();
       try {
             DataLocation location = getDataLocation(name);
             S3BucketUtil s3Util = new S3BucketUtil();
             Map<String, String> propMap = new HashMap<String, String>();

             JSONArray propertyArray = new JSONArray(properties);
             for(int i=0; i < propertyArray.length(); i++) {
                 JSONObject record = (JSONObject) propertyArray.get(i);
                 propMap.put(record.getString("name"), record.getString("value"));
             }            
             return s3Util.getRecords(bucket, location.getAccess_key(), location.getSecret_key(), filename, numrecords, start,propMap);
     } catch (DataSourceException e) {
         e.printStackTrace();
         return null;
     }
    }    

    /**
     * Follows the getS3Data pattern but authenticates with the access key alone and returns the
     * GCS helper's own JsonTable type.
     */
    public com.quatalix.edp.gcs.helper.JsonTable getGCSData(String name, String bucket, String filename, Integer numrecords, Integer start, String properties) {
        try {
            DataLocation location = getDataLocation(name);
            GcsBucketUtil util = new GcsBucketUtil();
            Map<String, String> propMap = new HashMap<String, String>();

            JSONArray propertyArray = new JSONArray(properties);
            for(int i=0; i < propertyArray.length(); i++) {
                JSONObject record = (JSONObject) propertyArray.get(i);
                propMap.put(record.getString("name"), record.getString("value"));
            }              
            return util.getRecords(bucket, location.getAccess_key(), filename, numrecords, start, propMap);
        } catch (DataSourceException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Reads a file through WebHDFS as the location's user on its host, with the same name/value
     * property map as getS3Data.
     */
    public JsonTable getHdfsData(String name, String folder, String filename, Integer numrecords, Integer start, String properties) {
        try {
            DataLocation location = getDataLocation(name);
            WebHdfsClient util = new WebHdfsClient();
            Map<String, String> propMap = new HashMap<String, String>();

            JSONArray propertyArray = new JSONArray(properties);
            for(int i=0; i < propertyArray.length(); i++) {
                JSONObject record = (JSONObject) propertyArray.get(i);
                propMap.put(record.getString("name"), record.getString("value"));
            }              
            return util.getRecords(location.getHost(), location.getUser(), filename, numrecords, start, propMap);
        } catch (DataSourceException e) {
            e.printStackTrace();
            return null;
        }
    } 
    
    
    /**
     * Describes the columns of a remote table. The location's type column, not its db column, is
     * passed to DbUtils. A missing location gives null, and any failure is printed and gives the
     * empty list.
     */
    public List<DataStoreField> getRemoteStoreFields(String name, String tableSchema, String tableName) {
        
        List<DataStoreField> fields = new ArrayList<DataStoreField>();
        try {
            DataLocation location = locationRepo.findByName(name);
            if (location == null) {
                return null;
            }
            fields = DbUtils.getColumns(tableSchema, tableName, location.getType(), location.getUrl(),location.getUser(), location.getPassword(), location.getDriver());
            return fields;
        } catch (Exception e) {
            e.printStackTrace();
            return fields;
        }

    }


    /**
     * Creates a table on the named location from a registered store. The store is found by its
     * name, and a missing store throws NullPointerException on its properties. Clauses are
     * appended in the order Hive's CREATE TABLE grammar expects, so reordering them breaks the
     * statement.
     */
    public void createTable(String name, String table) throws DataSourceException, HibernateException, DbException, JsonParseException, JsonMappingException, IOException {

        DataLocation location = getDataLocation(name);
        if (location == null) {
            return;
        }

        DataStore store = storeRepo.findByName(table);
        DbDataSourceDto dbDataSourceDto = new DbDataSourceDto();
        dbDataSourceDto.setUrl(location.getUrl());
        dbDataSourceDto.setHost(location.getHost());
        dbDataSourceDto.setPassword(location.getPassword());
        dbDataSourceDto.setDriver(location.getDriver());
        dbDataSourceDto.setUserName(location.getUser());
        dbDataSourceDto.setSchema(location.getSchema());
        dbDataSourceDto.setType(location.getDb());
        
        DataStoreProperties storeProperties = null;
        ObjectMapper mapper = new ObjectMapper();
        String props = store.getProperties();
        
        // Blank store properties are read as "{}", so every optional clause below is skipped. A
        // null table type becomes "", which gives "CREATE  TABLE"; "EXTERNAL" gives "CREATE
        // EXTERNAL TABLE IF NOT EXISTS".
        if ( StringUtils.isBlank(props) ) {
            props = "{}";
        }
        storeProperties = mapper.readValue(props, DataStoreProperties.class ); 

        String type = storeProperties.getTableType() == null ? "" : storeProperties.getTableType();
  
        // The container wins over the schema as the table qualifier, and the table part is the
        // store's actual name.
        String schema = store.getContainer();
        if(StringUtils.isBlank(schema)) {
            schema = store.getSchema();
        }
        String tableName = store.getActualName();

        StringBuilder querySb = new StringBuilder("CREATE " + type + " TABLE IF NOT EXISTS " + schema + "." + tableName + " ("); 
		StringBuilder columnSb = new StringBuilder();
		boolean isFirstColumn = true;
		// Each column uses the nice name, or the raw name when that is blank. Types are
		// lower-cased and folded: string, text and varchar to string; int, tinyint and integer to
		// int; datetime and date to date. Others pass through, so "DOUBLE" becomes "double". Name
		// "qty", type "INTEGER" and description "Units" give "qty int COMMENT 'Units'"; a null
		// description gives COMMENT 'null'.
		for (DataStoreField fld: store.getDataStoreFields()){
			if ( !isFirstColumn){
				columnSb.append(",");
			}else{
				isFirstColumn = false;
			}
        	String colName = fld.getNiceName();
           	if(StringUtils.isBlank(colName)) {
           		colName = fld.getName();
           	}
        	
        	String colType = fld.getDataType().toLowerCase();
        	if (colType.equals("string") || colType.equals("text") || colType.equals("varchar") ) {
        		colType = "string";
        	} else if (colType.equals("int") || colType.equals("tinyint") || colType.equals("integer") ) {
        		colType = "int";
        	} else if (colType.equals("datetime") || colType.equals("date")) {
        		colType = "date";
        	}
        	columnSb.append(colName + " " + colType + " COMMENT '" + fld.getDescription() + "'");
        }
        // A store with no fields yields "( )" with nothing between the parentheses.
        if ( columnSb.length() > 0 ) {
	        querySb.append(columnSb.toString());
        }
     
        querySb.append(" )");
        
        StringBuilder ptSb = new StringBuilder();
        // Partition columns come from the properties, not from the store fields, written as name
        // and type pairs, for example " PARTITIONED BY (dt string) ".
        if(storeProperties.getPartitions() != null && storeProperties.getPartitions().size() > 0) {
	        ptSb.append(" PARTITIONED BY (");      
	        boolean isFirstPtColumn = true;
	        for (Partition pt: storeProperties.getPartitions()){
	        	if ( !isFirstPtColumn){
	        		ptSb.append(",");
	        	}else{
	        		isFirstPtColumn = false;
	        	}               
	            ptSb.append(pt.getName() + " " + pt.getType());
	        }
	        ptSb.append(") ");
        }
        if ( ptSb.length() > 0 ) {
	        querySb.append(ptSb.toString());	
        }
        
        // The row format text is inserted verbatim after "ROW FORMAT", so it must already be valid
        // clause text such as a SERDE or DELIMITED specification.
        String rowFormat = storeProperties.getRowFormat();
        if ( ! StringUtils.isBlank(rowFormat)) {
        	querySb.append("ROW FORMAT " + rowFormat + " ");
        }
                
        StringBuilder serdeSb = new StringBuilder();
        // Each serde property becomes a double-quoted "name"="value" pair, so name field.delim
        // with value "," gives "field.delim"=",". Pairs are comma-separated inside WITH
        // SERDEPROPERTIES (...).
        if(storeProperties.getSerdeProperties() != null && storeProperties.getSerdeProperties().size() > 0) {
	        serdeSb.append(" WITH SERDEPROPERTIES (");      
	        boolean isFirstSdColumn = true;
	        for (Param sd: storeProperties.getSerdeProperties()){
	        	if ( !isFirstSdColumn){
	        		serdeSb.append(",");
	        	}else{
	        		isFirstSdColumn = false;
	        	}               
	        	serdeSb.append("\"" + sd.getName() + "\"=\"" + sd.getValue() + "\"");
	        }
	        serdeSb.append(") ");
        }
        if ( serdeSb.length() > 0 ) {
        	querySb.append(serdeSb.toString());
        }
        
        // STORED AS takes the format text verbatim and is skipped when blank.
        String format = storeProperties.getFormat();
        
        if ( ! StringUtils.isBlank(format) ) {
        	querySb.append("STORED AS " + format + " ");
        }
        
        // The location path is wrapped in single quotes and skipped when blank.
        String hdfsLocation = storeProperties.getLocation();
        if (! StringUtils.isBlank(hdfsLocation)){
        	querySb.append("LOCATION '" + hdfsLocation + "' ");
        }
        
        // Table properties use the same quoted pair form as the serde properties, inside
        // TBLPROPERTIES (...).
        StringBuilder tblSb = new StringBuilder();
        if(storeProperties.getTableProperties() != null && storeProperties.getTableProperties().size() > 0) {
	        tblSb.append(" TBLPROPERTIES (");      
	        boolean isFirstSdColumn = true;
	        for (Param sd: storeProperties.getTableProperties()){
	        	if ( !isFirstSdColumn){
	        		tblSb.append(",");
	        	}else{
	        		isFirstSdColumn = false;
	        	}               
	        	tblSb.append("\"" + sd.getName() + "\"=\"" + sd.getValue() + "\"");
	        }  
	        tblSb.append(") ");
        }
        if ( tblSb.length() > 0 ) {
	        querySb.append(tblSb.toString());
        }
        String dbKeyword = " ";
        if(location.getDb().equals("PRESTO")) {
            dbKeyword = " from ";
        }
         // The finished statement runs through execute() on a new connection built from the
         // location's db type.
         dbDataSourceDto.setQuery(querySb.toString());
         execute(dbDataSourceDto);
    }

    /**
     * Runs one statement and ignores whatever it returns. A null DTO does nothing. The connection
     * is closed in finally, and an error while closing replaces any earlier SQLException.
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
      * Builds an unsaved DataStore for one item of a named location. For DB and TABLE locations
      * the store must be "schema.table": "a.b.c" keeps "a.b", and a name with no dot throws, which
      * is caught and gives null. Unknown types and every exception give null as well.
      */
     public DataStore getLocationDataStores(String locationName, String store) {

        try {
            DataLocation location = getDataLocation(locationName); 
            String type = location.getType(); 
            if (type.equals("DB") || type.equals("TABLE")) {
                System.out.println("Store=" + store);
                String[] tokens = store.split("\\.");
                DataStore obj = new DataStore();
                obj.setName(tokens[0] + "." + tokens[1]);
                obj.setType(DataStoreType.TABLE);
                obj.setVersion(Long.valueOf(1));
                obj.setDataLocationId(location.getId());
                obj.setCreated(new Date());
                obj.setMember(location.getMember());
                obj.setModified(new Date());
                obj.setSchema(tokens[0]);
                obj.setTable(tokens[1]);
                return obj;
            }
            else if(type.toLowerCase().equals("sftp") ||  
                        type.toLowerCase().equals("s3") || 
                        type.toLowerCase().equals("webhdfs")) {               
                DataStore obj = new DataStore();
                obj.setName(store);
                // webhdfs maps to HDFS, and sftp or s3 become DataStoreType.valueOf of the
                // upper-cased type.
                obj.setType(type.toLowerCase().equals("webhdfs") ? DataStoreType.HDFS : DataStoreType.valueOf(type.toUpperCase()));
                obj.setVersion((long) 1);
                obj.setDataLocationId(location.getId());
                obj.setCreated(new Date());
                obj.setMember(location.getMember());
                obj.setModified(new Date());
                return obj; 
            } else if(type.toLowerCase().equals("stream")) {
                DataStore obj = new DataStore();
                obj.setName(store);
                obj.setType(DataStoreType.TOPIC);
                obj.setVersion((long) 1);
                obj.setDataLocationId(location.getId());
                obj.setCreated(new Date());
                obj.setMember(location.getMember());
                obj.setModified(new Date());
                return obj; 
            
            } else if(type.toLowerCase().equals("solr")) {
                DataStore obj = new DataStore();
                obj.setName(store);
                obj.setType(DataStoreType.SOLR);
                obj.setVersion((long) 1);
                obj.setDataLocationId(location.getId());
                obj.setCreated(new Date());
                obj.setMember(location.getMember());
                obj.setModified(new Date());
                return obj; 
            }
            return null;
        } catch (Exception e) {
            	e.printStackTrace();
            return null;
        }
    }

    public DataLocation getDataLocation(Long id) {
        // Returns null instead of an empty Optional when no location has this id; this overload is
        // chosen by a Long argument, the other by a String name.
        return locationRepo.findById(id).orElse(null);
    }
    
    /**
     * Lists a location's contents as unsaved DataStores. DB locations (not TABLE) list database
     * tables, es lists indices and schemaregistry lists subjects; webhdfs, stream, solr and other
     * types give an empty list. Any exception, including a missing location, is printed, and the
     * stores added so far are returned.
     */
    public ArrayList<DataStore> getLocationDataStores(Long id) {
        ArrayList<DataStore> stores = new ArrayList<DataStore>();
        try {
            DataLocation location = getDataLocation(id); 
            String type = location.getType();            
            if (type.equals("DB")) {
                String dbType = location.getDb();
                String connectionUrl = location.getUrl();
                String dbUserName = location.getUser();
                String dbPassword = location.getPassword();

                // Incomplete connection settings give an empty list with no connection attempt,
                // and they also keep the charAt call below in range.
                if (dbType == null || dbType.isEmpty() || connectionUrl == null || connectionUrl.isEmpty() || dbUserName == null || dbUserName.isEmpty() || dbPassword == null || dbPassword.isEmpty()) {
                    return stores;
                }

                DbProfile dbProfile = new DbProfile();
                dbProfile.setDriver(location.getDriver());
                dbProfile.setType(DbType.valueOf(dbType));
                String schema = "";
                location.getPort();
                schema = location.getSchema();
                if(dbType.equals("MYSQL")) {
                    String url = connectionUrl;
                    if(schema != null) {
                        if(url.charAt(url.length() - 1 ) != '/') {
                            url += "/";
                        }
                        url += schema;
                    }
                    dbProfile.setUrl(url);
                } else {
                    dbProfile.setUrl(connectionUrl);
                }
                dbProfile.setUserName(dbUserName);
                dbProfile.setPassword(dbPassword);
                dbProfile.setSchemaName(location.getSchema());
                DbCommon helper = DbFactory.getDb(dbProfile);
                helper.setProfile(dbProfile);
                helper.connect();
                try {
                for(DbTable table : helper.getDbTables()) {
                    DataStore obj = new DataStore();
                    if(table.getSchemaName() != null) {
                        obj.setName(table.getSchemaName() + "." + table.getTableName());
                    } else {
                        // Tables reporting no schema get the location schema both in the name and
                        // on the table object, so setSchema below receives it too.
                        obj.setName(schema + "." + table.getTableName());
                        table.setSchemaName(schema);
                    }

                    obj.setType(DataStoreType.TABLE);
                    obj.setVersion((long) 1);
                    obj.setDataLocationId(id);
                    obj.setCreated(new Date());
                    obj.setMember(location.getMember());
                    obj.setModified(new Date());
                    obj.setSchema(table.getSchemaName());
                    obj.setTable(table.getTableName());
                    stores.add(obj);
                }
                } finally {
                    helper.disconnect();
                }
            } else if(type.toLowerCase().equals("es")) {
                RestHighLevelClient restHighLevelClient = buildClient(location.getUser(), location.getPassword(),location.getHost(),location.getPort());
                try {
                GetIndexRequest request = new GetIndexRequest("*");
                GetIndexResponse response = restHighLevelClient.indices().get(request, RequestOptions.DEFAULT);
                
   
                // Index entries get name and table but no store type, unlike the DB branch, which
                // sets TABLE.
                for(String s : response.getIndices()) {
                    DataStore obj = new DataStore();
                    obj.setName(s);
                    obj.setVersion((long) 1);
                    obj.setDataLocationId(id);
                    obj.setCreated(new Date());
                    obj.setMember(location.getMember());
                    obj.setModified(new Date());
                    obj.setTable(s);
                    stores.add(obj);
                }
                } finally {
                    restHighLevelClient.close();
                }
               
            } else if(type.toLowerCase().equals("schemaregistry")) {
                HttpHeaders headers = createHeaders(location.getUser(), location.getPassword());
                HttpEntity<String> request = new HttpEntity<String>(headers);

                // Sends GET <url>/subjects with basic auth and reads the JSON array of subject
                // names; each subject becomes one store entry. A response with no body throws,
                // which the outer catch absorbs.
                ResponseEntity<String[]> schema = restClient.exchange(location.getUrl() + "/subjects", HttpMethod.GET, request, String[].class);
                for (String s : schema.getBody()) {
                    DataStore obj = new DataStore();
                    obj.setName(s);
                    obj.setVersion((long) 1);
                    obj.setDataLocationId(id);
                    obj.setCreated(new Date());
                    obj.setMember(location.getMember());
                    obj.setModified(new Date());
                    obj.setTable(s);
                    stores.add(obj);
                }
                
            } else if(type.toLowerCase().equals("webhdfs") ||
                        type.toLowerCase().equals("stream") ||
                        type.toLowerCase().equals("solr")) {               
    
                
            }        
        } catch (Exception e) {
            	e.printStackTrace();
        }
        return stores;
    }

    /**
     * Builds a JSON request with HTTP basic auth, filled in by an instance initializer of an
     * anonymous HttpHeaders subclass. The header is "Basic " followed by the Base64 of
     * "user:password" encoded as US-ASCII, so characters outside ASCII become "?" and a null name
     * becomes the text "null".
     */
    static HttpHeaders createHeaders(String username, String password) {

        return new HttpHeaders() {
            {
                String auth = username + ":" + password;
                byte[] encodedAuth = Base64.encodeBase64(auth.getBytes(Charset.forName("US-ASCII")));
                String authHeader = "Basic " + new String(encodedAuth);
                set("Authorization", authHeader);
                setContentType(MediaType.APPLICATION_JSON);
            }
        };
    }

}
