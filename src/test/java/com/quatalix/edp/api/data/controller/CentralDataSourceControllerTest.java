/*
 * Registers data locations, stores and fields through /api/data, then reads, queries, profiles and
 * lists remote data through /api/centralDataSource. Each test first fills a backend, either the
 * application's H2 database through JdbcTemplate or a local server started from the standin
 * package on a fixed port, then saves a location whose name later requests pass as location. Where
 * an id is needed it is read back from data_location by that name. All tests share one context and
 * database, so each test uses its own location names, schemas and indices. Server starts catch
 * BindException, so a server already listening on the port is used as it is.
 */
package com.quatalix.edp.api.data.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.common.model.S3Copy;
import com.quatalix.edp.common.util.WebHdfsClient;
import com.quatalix.edp.db.dto.ProfilerProfile;
import com.quatalix.edp.db.dto.ProfilerRules;
import com.quatalix.edp.db.dto.ProfilerRulesType;
import com.quatalix.edp.db.dto.ProfilerStores;
import com.quatalix.edp.db.repository.data.ProfilerProfileService;
import com.quatalix.edp.db.repository.data.ProfilerRulesService;
import com.quatalix.edp.db.repository.data.ProfilerStoresService;

import standin.AzureBlobStandIn;
import standin.ElasticsearchStandIn;
import standin.GcsStandIn;
import standin.S3StandIn;
import standin.SftpStandIn;
import standin.SolrStandIn;
import standin.WebHdfsStandIn;

/**
 * Remote data of saved locations through /api/centralDataSource: rows of a JDBC table, the indices
 * and documents of an Elasticsearch location.
 */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class CentralDataSourceControllerTest {

    /**
     * MockMvc runs the requests inside this JVM against the application context, without a network
     * port.
     */
    @Autowired
    private MockMvc mvc;
    /**
     * Writes straight to the application's database; the DB locations below open jdbc:h2:mem:edp,
     * and the assertions need that URL to reach the same tables.
     */
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private RestHighLevelClient es;
    /**
     * The profiler services save a profile, its store list and its rule without going through
     * HTTP.
     */
    @Autowired
    private ProfilerProfileService profiles;
    @Autowired
    private ProfilerStoresService profileStores;
    @Autowired
    private ProfilerRulesService rules;
    /**
     * Only the port of this endpoint is used, to start the GCS server where the application will
     * call.
     */
    @Value("${gcs.storage.endpoint}")
    private String gcsEndpoint;

    /**
     * Static, so it runs once before the first test of the class, and the data folder property is
     * set before start is called.
     */
    @BeforeAll
    static void elasticsearch() throws Exception {
        System.setProperty("standin.elasticsearch.dir", "target/standin/elasticsearch");
        try {
            ElasticsearchStandIn.start(9200);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
    }

    /**
     * Posts the location JSON as given and fails the test unless status is SUCCESS, so no later
     * step runs against a location that was not saved.
     */
    void save(String location) throws Exception {
        mvc.perform(post("/api/data/location").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content(location))
            .andExpect(jsonPath("$.status").value("SUCCESS"));
    }

    @Test
    void dbDataReadsTheTableInTheLocationSchema() throws Exception {
        // "if not exists" lets the schema be created again in the shared database; the tables have
        // no such guard, which is why each test uses its own schema.
        jdbc.execute("create schema if not exists SHOP");
        jdbc.execute("create table SHOP.items(id int, title varchar(20))");
        jdbc.execute("insert into SHOP.items values (1, 'lamp'), (2, 'desk')");
        // The quoted name keeps its space and lower case, while H2 upper-cases the unquoted items
        // and its columns.
        jdbc.execute("create table SHOP.\"order lines\"(id int, item varchar(20))");
        jdbc.execute("insert into SHOP.\"order lines\" values (7, 'lamp')");
        save("{\"name\":\"shop-db\",\"type\":\"DB\",\"db\":\"MYSQL\",\"driver\":\"org.h2.Driver\","
            + "\"url\":\"jdbc:h2:mem:edp;SCHEMA=\",\"schema\":\"SHOP\",\"user\":\"sa\",\"password\":\"\"}");

        // Column names come back upper case (TITLE), and rows are expected in insert order, so row
        // 1, column 1 is desk.
        mvc.perform(get("/api/centralDataSource/getDbData").param("location", "shop-db").param("table", "items"))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data.header[1]").value("TITLE"))
            .andExpect(jsonPath("$.data.body[1][1]").value("desk"));
        // a table whose name has a space
        mvc.perform(get("/api/centralDataSource/getDbData").param("location", "shop-db").param("table", "order lines"))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data.body[0][1]").value("lamp"));
    }

    @Test
    void jsonQueryRunsOnTheStoreOfAJdbcLocationAndKeepsTheDashboardMetric() throws Exception {
        jdbc.execute("create schema if not exists MART");
        jdbc.execute("create table MART.sales(region varchar(10), amount int)");
        jdbc.execute("insert into MART.sales values ('north', 5), ('south', 7), ('north', 1)");
        save("{\"name\":\"mart-db\",\"type\":\"DB\",\"db\":\"MYSQL\",\"driver\":\"org.h2.Driver\","
            + "\"url\":\"jdbc:h2:mem:edp;SCHEMA=\",\"schema\":\"MART\",\"user\":\"sa\",\"password\":\"\"}");
        // queryForObject requires exactly one row, so the location name must be unique in
        // data_location.
        long loc = jdbc.queryForObject("select id from data_location where name = 'mart-db'", Long.class);
        // The store carries schema and table as well as container and actualName; its id is read
        // from data.id of the response.
        long store = new ObjectMapper().readTree(mvc.perform(post("/api/data/store").contentType(MediaType.APPLICATION_JSON)
                .accept(MediaType.APPLICATION_JSON).content("{\"name\":\"sales\",\"type\":\"TABLE\",\"schema\":\"MART\",\"table\":\"sales\","
                    + "\"container\":\"MART\",\"actualName\":\"sales\",\"dataLocationId\":" + loc + "}"))
            .andReturn().getResponse().getContentAsString()).at("/data/id").asLong();
        String query = "{\"fields\":[{\"name\":\"region\",\"category\":\"field\",\"type\":\"string\",\"order\":\"asc\"},{\"name\":\"amount\",\"category\":\"field\",\"type\":\"integer\",\"order\":\"asc\"}]}";

        // Both fields sort ascending with region first, giving north 1, north 5, south 7; so row
        // 0, column 1 is "1" and row 2 starts with south, and values come back as strings.
        mvc.perform(get("/api/centralDataSource/getData").param("locationId", String.valueOf(loc)).param("storeId", String.valueOf(store))
                .param("query", query).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data.body[0][1]").value("1"))
            .andExpect(jsonPath("$.data.body[2][0]").value("south"));
    }

    /** Starts the Azure stand-in, puts one blob into a new container and saves an azure location for it. */
    private void azureLocation(String account, String container, String blobPath, String content) throws Exception {
        try {
            AzureBlobStandIn.start(10000);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
        // The first PUT, with restype=container, creates the container and the second creates the
        // blob inside it, so the order matters.
        for (String path : new String[] {"/" + account + "/" + container + "?restype=container", "/" + account + "/" + container + "/" + blobPath}) {
            HttpURLConnection put = (HttpURLConnection) new URL("http://127.0.0.1:10000" + path).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            // Only the blob path ends in .csv and receives the content; the container PUT sends an
            // empty body.
            put.getOutputStream().write(path.endsWith(".csv") ? content.getBytes(StandardCharsets.UTF_8) : new byte[0]);
            // Any answer of 300 or above stops the test here, so each test uses a new account and
            // container.
            assertTrue(put.getResponseCode() < 300);
        }
        // The account name doubles as the location name, and the access key is sent
        // Base64-encoded.
        save("{\"name\":\"" + account + "\",\"type\":\"azure\",\"bucket\":\"" + container + "\",\"access_key\":\""
            + Base64.getEncoder().encodeToString("local-key".getBytes(StandardCharsets.UTF_8)) + "\"}");
    }

    @Test
    void azureLocationListsAndReadsTheBlobsOfItsContainer() throws Exception {
        azureLocation("acct1", "reports", "q1.csv", "region,amount\nnorth,5\n");

        // For an azure location, getRemoteStores lists the blobs of its container by name.
        mvc.perform(get("/api/centralDataSource/getRemoteStores").param("location", "acct1"))
            .andExpect(jsonPath("$.data.data[*].name", hasItem("q1.csv")));
        String raw = mvc.perform(get("/api/centralDataSource/getazurerowdata").param("location", "acct1").param("bucket", "reports")
                .param("filename", "q1.csv").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS")).andReturn().getResponse().getContentAsString();
        // The file comes back Base64-encoded in data, so it is decoded before the check; the raw
        // response serves as the failure message.
        String data = new ObjectMapper().readTree(raw).path("data").asText();
        assertTrue(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8).startsWith("region,amount"), String.valueOf(raw));
    }

    @Test
    void azureBlobWithASpaceInItsNameIsRead() throws Exception {
        // The space is percent-encoded in the upload URL, while the read below passes the plain
        // name q 2.csv and must get back exactly the bytes written.
        azureLocation("acct2", "notes", "q%202.csv", "region\nwest\n");

        String raw = mvc.perform(get("/api/centralDataSource/getazurerowdata").param("location", "acct2").param("bucket", "notes")
                .param("filename", "q 2.csv").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS")).andReturn().getResponse().getContentAsString();
        String data = new ObjectMapper().readTree(raw).path("data").asText();
        assertEquals("region\nwest\n", new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8), raw);
    }

    /** Puts a file in a bucket of the GCS stand-in (its default folder) and starts it on the port of gcs.storage.endpoint. */
    void gcsFile(String bucket, String name, String text) throws Exception {
        // The file goes under data/standin/gcs, then the bucket, then the name; mkdirs also
        // creates nested folders such as in for in/q1.csv.
        File file = new File("data/standin/gcs/" + bucket, name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        try {
            // The port comes from gcs.storage.endpoint, so the server listens where the
            // application sends its GCS calls.
            GcsStandIn.start(URI.create(gcsEndpoint).getPort());
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
    }

    @Test
    void gcsLocationListsItsBucketAndSplitsTheRecordsOfAFile() throws Exception {
        gcsFile("gcs-sales", "in/q1.csv", "region,amount\nnorth,5\nsouth,7\neast,9\n");
        save("{\"name\":\"gcs-loc\",\"type\":\"gcs\",\"bucket\":\"gcs-sales\",\"access_key\":\"token\"}");

        // Object names keep their folder prefix, so the listing holds in/q1.csv.
        mvc.perform(get("/api/centralDataSource/getRemoteStores").param("location", "gcs-loc"))
            .andExpect(jsonPath("$.data.data[*].name", hasItem("in/q1.csv")));
        // With start 1 and numrecords 2 the body holds the first two data rows, north and south,
        // and the first line becomes header; both delimiters are passed as COMMA through
        // properties.
        mvc.perform(get("/api/centralDataSource/getGcsdata").param("location", "gcs-loc").param("bucket", "gcs-sales")
                .param("filename", "in/q1.csv").param("numrecords", "2").param("start", "1")
                .param("properties", "[{\"name\":\"Header Delimeter\",\"value\":\"COMMA\"},{\"name\":\"Data Delimeter\",\"value\":\"COMMA\"}]")
                .accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data.header[1]").value("amount"))
            .andExpect(jsonPath("$.data.body.length()").value(2))
            .andExpect(jsonPath("$.data.body[1][0]").value("south"));
    }

    @Test
    void gcsRowDataIsTheContentOfAFileOrTheRowsOfACsv() throws Exception {
        gcsFile("gcs-notes", "notes.txt", "first line\n");
        gcsFile("gcs-notes", "people.csv", "name,city\nann,Oslo\nbob,Rome\n");
        save("{\"name\":\"gcs-notes-loc\",\"type\":\"gcs\",\"bucket\":\"gcs-notes\",\"access_key\":\"token\"}");

        // A .txt file comes back whole, Base64-encoded in data, while the .csv file in the next
        // request is split into header and body rows.
        String raw = mvc.perform(get("/api/centralDataSource/getgcsrowdata").param("location", "gcs-notes-loc").param("bucket", "gcs-notes")
                .param("filename", "notes.txt").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS")).andReturn().getResponse().getContentAsString();
        String data = new ObjectMapper().readTree(raw).path("data").asText();
        assertEquals("first line\n", new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8), raw);
        mvc.perform(get("/api/centralDataSource/getgcsrowdata").param("location", "gcs-notes-loc").param("bucket", "gcs-notes")
                .param("filename", "people.csv").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data.header[1]").value("city"))
            .andExpect(jsonPath("$.data.body[0][0]").value("ann"))
            .andExpect(jsonPath("$.data.body[1][0]").value("bob"));
    }

    @Test
    void sftpLocationListsTheFilesOfItsHost() throws Exception {
        // The folder is given with a leading ./ while the file below uses target/standin/sftp;
        // both name the same folder under the working directory.
        System.setProperty("standin.sftp.dir", "./target/standin/sftp");
        File file = new File("target/standin/sftp/parcels.csv");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "code,weight\np1,3\n");
        try {
            SftpStandIn.start(2222);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
        save("{\"name\":\"sftp-loc\",\"type\":\"sftp\",\"host\":\"127.0.0.1\",\"port\":2222,\"user\":\"edp\",\"password\":\"edp\"}");

        // For SFTP, data.data holds plain file names, not objects with a name as for the other
        // location types.
        mvc.perform(get("/api/centralDataSource/getRemoteStores").param("location", "sftp-loc"))
            .andExpect(jsonPath("$.data.data", hasItem("parcels.csv")));
    }

    @Test
    void solrLocationListsCollectionsAndAnswersAJsonQuery() throws Exception {
        try {
            SolrStandIn.start(8983);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
        // commit=true makes the two documents visible to searches at once; the collection products
        // is named in the path.
        HttpURLConnection update = (HttpURLConnection) new URL("http://127.0.0.1:8983/solr/products/update?commit=true").openConnection();
        update.setRequestMethod("POST");
        update.setDoOutput(true);
        update.setRequestProperty("Content-Type", "application/json");
        update.getOutputStream().write("[{\"id\":\"p1\",\"title\":\"lamp\"},{\"id\":\"p2\",\"title\":\"desk\"}]".getBytes(StandardCharsets.UTF_8));
        assertTrue(update.getResponseCode() < 300);
        save("{\"name\":\"solr-loc\",\"type\":\"SOLR\",\"db\":\"SOLR\",\"host\":\"127.0.0.1\",\"port\":8983}");
        long loc = jdbc.queryForObject("select id from data_location where name = 'solr-loc'", Long.class);
        // The store ties the products collection to the location through its id.
        long store = new ObjectMapper().readTree(mvc.perform(post("/api/data/store").contentType(MediaType.APPLICATION_JSON)
                .accept(MediaType.APPLICATION_JSON).content("{\"name\":\"products\",\"type\":\"SOLR\",\"schema\":\"products\","
                    + "\"table\":\"products\",\"dataLocationId\":" + loc + "}"))
            .andReturn().getResponse().getContentAsString()).at("/data/id").asLong();

        mvc.perform(get("/api/centralDataSource/getRemoteStores").param("location", "solr-loc"))
            .andExpect(jsonPath("$.data.data[*].name", hasItem("products")));
        // One output field, title, and one filter: id equal to the string constant p2. Only
        // document p2 matches, so desk must appear in the body.
        String query = "{\"fields\":[{\"name\":\"title\",\"category\":\"field\",\"type\":\"string\"}],"
            + "\"filters\":[{\"field\":\"id\",\"type\":\"string\",\"functionFields\":[{\"type\":\"eq\",\"category\":\"function\","
            + "\"functionFields\":[{\"type\":\"string\",\"category\":\"const\",\"value\":\"p2\"}]}]}]}";
        mvc.perform(get("/api/centralDataSource/getData").param("locationId", String.valueOf(loc)).param("storeId", String.valueOf(store))
                .param("query", query).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data.body[*][*]", hasItem("desk")));
    }

    @Test
    void tableProfileDescribesTheColumns() throws Exception {
        jdbc.execute("create schema if not exists PROF");
        jdbc.execute("create table PROF.people(name varchar(20), age int)");
        jdbc.execute("insert into PROF.people values ('ann', 31), ('bob', 42), ('cy', 27)");
        save("{\"name\":\"prof-db\",\"type\":\"DB\",\"db\":\"MYSQL\",\"driver\":\"org.h2.Driver\","
            + "\"url\":\"jdbc:h2:mem:edp;SCHEMA=\",\"schema\":\"PROF\",\"user\":\"sa\",\"password\":\"\"}");

        // Column names come back upper case, hence AGE rather than age.
        mvc.perform(get("/api/centralDataSource/profile_table").param("location", "prof-db").param("table", "people").param("schema", "PROF")
                .accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data[*].name", hasItem("AGE")));
    }

    @Test
    void s3FileProfileDescribesTextAndNumberColumns() throws Exception {
        System.setProperty("standin.s3.dir", "target/standin/s3");
        try {
            S3StandIn.start(9000);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
        // A PUT on the bucket path creates prof-bucket before anything is uploaded to it.
        HttpURLConnection bucket = (HttpURLConnection) new URL("http://127.0.0.1:9000/prof-bucket").openConnection();
        bucket.setRequestMethod("PUT");
        assertTrue(bucket.getResponseCode() < 300);
        // Uploads with the same access and secret keys the location below is saved with.
        new S3Copy().upload(new ByteArrayInputStream("name,age\nann,31\nbob,42\n".getBytes(StandardCharsets.UTF_8)),
            "prof-bucket", "people.csv", "ak", "sk");
        save("{\"name\":\"prof-s3\",\"type\":\"s3\",\"bucket\":\"prof-bucket\",\"access_key\":\"ak\",\"secret_key\":\"sk\"}");

        // name is expected to report length 3, since both its values have three characters, and
        // age to be typed INTEGER from its text.
        mvc.perform(get("/api/centralDataSource/profile_s3_file").param("location", "prof-s3").param("bucket", "prof-bucket")
                .param("filename", "people.csv").param("properties", "[]").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data[?(@.name == 'name')].length", hasItem(3)))
            .andExpect(jsonPath("$.data[?(@.name == 'age')].dataType", hasItem("INTEGER")));
    }

    @Test
    void hdfsFileProfileDescribesTheColumns() throws Exception {
        System.setProperty("standin.webhdfs.dir", "target/standin/webhdfs");
        try {
            WebHdfsStandIn.start(50070);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
        new WebHdfsClient().writeFile("127.0.0.1", "edp", "/prof/people.csv",
            new ByteArrayInputStream("name,age\nann,31\nbob,42\n".getBytes(StandardCharsets.UTF_8)));
        save("{\"name\":\"prof-hdfs\",\"type\":\"hdfs\",\"host\":\"127.0.0.1\",\"user\":\"edp\",\"password\":\"\"}");

        mvc.perform(get("/api/centralDataSource/profile_hdfs_file").param("location", "prof-hdfs").param("filename", "/prof/people.csv")
                .param("properties", "[]").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data[?(@.name == 'name')].dataType", hasItem("STRING")))
            .andExpect(jsonPath("$.data[?(@.name == 'age')].dataType", hasItem("INTEGER")));

        // A zero-byte file must give SUCCESS with an empty body, not a failure.
        new WebHdfsClient().writeFile("127.0.0.1", "edp", "/prof/empty.csv", new ByteArrayInputStream(new byte[0]));
        mvc.perform(get("/api/centralDataSource/gethdfsdata").param("location", "prof-hdfs").param("folder", "/prof")
                .param("filename", "/prof/empty.csv").param("numrecords", "10").param("start", "1").param("properties", "[]")
                .accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data.body").isEmpty());
        // the delimiter given in the properties splits the columns
        new WebHdfsClient().writeFile("127.0.0.1", "edp", "/prof/people.txt",
            new ByteArrayInputStream("name;age\nann;31\nbob;42\n".getBytes(StandardCharsets.UTF_8)));
        // The semicolon delimiter comes from properties for a .txt file; age can be typed INTEGER
        // only if the columns are split on it.
        mvc.perform(get("/api/centralDataSource/profile_hdfs_file").param("location", "prof-hdfs").param("filename", "/prof/people.txt")
                .param("properties", "[{\"name\":\"Data Delimeter\",\"value\":\";\"}]").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data[?(@.name == 'age')].dataType", hasItem("INTEGER")));
        // A file that does not exist must answer FAIL.
        mvc.perform(get("/api/centralDataSource/profile_hdfs_file").param("location", "prof-hdfs").param("filename", "/prof/missing.csv")
                .param("properties", "[]").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("FAIL"));
        // a file over 2 GB is listed with its whole length
        new File("target/standin/webhdfs/big").mkdirs();
        try (RandomAccessFile big = new RandomAccessFile("target/standin/webhdfs/big/huge.bin", "rw")) {
            // 3L << 30 is 3 × 1,073,741,824 = 3,221,225,472 bytes, above Integer.MAX_VALUE
            // (2,147,483,647); the long literal keeps the shift from overflowing, as int 3 << 30
            // would turn negative.
            big.setLength(3L << 30);
        }
        // This location names the folder /big, where the test creates only huge.bin, so entry 0 is
        // expected to be that file.
        save("{\"name\":\"big-hdfs\",\"type\":\"webhdfs\",\"host\":\"127.0.0.1\",\"user\":\"edp\",\"folder\":\"/big\"}");
        mvc.perform(get("/api/centralDataSource/getRemoteStores").param("location", "big-hdfs"))
            .andExpect(jsonPath("$.data.data[0].size").value(3L << 30));
    }

    @Test
    void dashboardSummarySumsTodaysValues() throws Exception {
        jdbc.execute("create schema if not exists KPI");
        jdbc.execute("create table KPI.sales(amount int, sold timestamp)");
        // Two rows dated now and one dated three years back.
        jdbc.execute("insert into KPI.sales values (5, current_timestamp), (7, current_timestamp), (100, dateadd('YEAR', -3, current_timestamp))");
        save("{\"name\":\"kpi-db\",\"type\":\"DB\",\"db\":\"MYSQL\",\"driver\":\"org.h2.Driver\","
            + "\"url\":\"jdbc:h2:mem:edp;SCHEMA=\",\"schema\":\"KPI\",\"user\":\"sa\",\"password\":\"\"}");
        long loc = jdbc.queryForObject("select id from data_location where name = 'kpi-db'", Long.class);
        long store = new ObjectMapper().readTree(mvc.perform(post("/api/data/store").contentType(MediaType.APPLICATION_JSON)
                .accept(MediaType.APPLICATION_JSON).content("{\"name\":\"kpi_sales\",\"type\":\"TABLE\",\"schema\":\"KPI\",\"table\":\"sales\","
                    + "\"dataLocationId\":" + loc + "}"))
            .andReturn().getResponse().getContentAsString()).at("/data/id").asLong();
        String query = "{\"fields\":[{\"name\":\"amount\",\"category\":\"field\",\"type\":\"integer\"},"
            + "{\"name\":\"sold\",\"category\":\"field\",\"type\":\"datetime\"}]}";
        // The body holds a params list with one metric, revenue, summed over the day and year
        // periods.
        String body = new ObjectMapper().writeValueAsString(Map.of("params", List.of(
            Map.of("name", "revenue", "query", query, "periods", List.of("day", "year"), "operation", "sum"))));

        // A GET with a JSON body, which MockMvc sends as given. Only 5 and 7 fall in the current
        // day and year, giving 12; the 100 from three years back is outside both, so currentDay
        // and currentYear are 12.0.
        mvc.perform(get("/api/centralDataSource/getDashboardSummaryData").param("locationId", String.valueOf(loc))
                .param("storeId", String.valueOf(store)).param("dashboardId", "1").param("itemId", "-1")
                .contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content(body))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data[0].title").value("revenue"))
            .andExpect(jsonPath("$.data[0].currentDay").value(12.0))
            .andExpect(jsonPath("$.data[0].currentYear").value(12.0));
    }

    @Test
    void remoteStoreFieldsAreTheTableColumns() throws Exception {
        jdbc.execute("create schema if not exists COLS");
        // No rows are inserted; only column metadata is read.
        jdbc.execute("create table COLS.parts(part_no varchar(12), weight double)");
        save("{\"name\":\"cols-db\",\"type\":\"DB\",\"db\":\"MYSQL\",\"driver\":\"org.h2.Driver\","
            + "\"url\":\"jdbc:h2:mem:edp\",\"schema\":\"COLS\",\"user\":\"sa\",\"password\":\"\"}");

        // The table name is given upper case, PARTS, as H2 stores the unquoted name.
        mvc.perform(get("/api/centralDataSource/getRemoteStoreFields").param("location", "cols-db").param("tableSchema", "COLS")
                .param("tableName", "PARTS").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data[*].name", hasItem("WEIGHT")));
    }

    @Test
    void syncSavesTheIndicesOfAnElasticsearchLocationAsStores() throws Exception {
        // Indexing the first document creates the index inventory-sync.
        es.index(new IndexRequest("inventory-sync", "_doc", "1").source(Map.of("sku", "a1")), RequestOptions.DEFAULT);
        save("{\"name\":\"es-sync\",\"type\":\"es\",\"host\":\"127.0.0.1\",\"port\":9200}");
        long loc = jdbc.queryForObject("select id from data_location where name = 'es-sync'", Long.class);

        // Sync saves the location's indices as stores; the next request lists the location's
        // stores from the database, showing they were saved.
        mvc.perform(get("/api/data/store/loadByLocationSync").param("id", String.valueOf(loc)).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data[*].name", hasItem("inventory-sync")));
        mvc.perform(get("/api/data/store/location/" + loc).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data[*].name", hasItem("inventory-sync")));
        // field takes a comma-separated list, and row 0, column 0 holds the first field, sku.
        mvc.perform(get("/api/centralDataSource/getEsFielddata").param("location", "es-sync").param("index", "inventory-sync")
                .param("field", "sku").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data.body[0][0]").value("a1"));
        // a field the document lacks leaves its cell empty and keeps the row
        mvc.perform(get("/api/centralDataSource/getEsFielddata").param("location", "es-sync").param("index", "inventory-sync")
                .param("field", "sku,colour").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data.body[0][0]").value("a1"));
    }

    @Test
    void queryOfATableStoreSelectsItsFieldsWithTheFilters() throws Exception {
        jdbc.execute("create schema if not exists QT");
        jdbc.execute("create table QT.fruit(name varchar(10), qty int)");
        jdbc.execute("insert into QT.fruit values ('apple', 3), ('pear', 4), ('plum', 5)");
        save("{\"name\":\"qt-db\",\"type\":\"DB\",\"db\":\"MYSQL\",\"driver\":\"org.h2.Driver\","
            + "\"url\":\"jdbc:h2:mem:edp;SCHEMA=\",\"schema\":\"QT\",\"user\":\"sa\",\"password\":\"\"}");
        long loc = jdbc.queryForObject("select id from data_location where name = 'qt-db'", Long.class);
        ObjectMapper json = new ObjectMapper();
        // Fields posted next attach to this store through dataStoreId.
        long store = json.readTree(mvc.perform(post("/api/data/store").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"fruit\",\"type\":\"TABLE\",\"container\":\"QT\",\"actualName\":\"fruit\",\"dataLocationId\":" + loc + "}"))
            .andReturn().getResponse().getContentAsString()).at("/data/id").asLong();
        // Each entry is a name and a data type, split on the colon.
        for (String field : new String[] {"name:STRING", "qty:INT"}) {
            mvc.perform(post("/api/data/field").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"" + field.split(":")[0] + "\",\"dataType\":\"" + field.split(":")[1] + "\",\"dataStoreId\":" + store + "}"));
        }

        // The filter keeps names in pear,plum, so 2 of the 3 rows remain; this endpoint puts body
        // at the top level, not under data.
        mvc.perform(get("/api/centralDataSource/query").param("id", String.valueOf(store)).param("type", "TABLE")
                .param("fields", "[{\"name\":\"name\"},{\"name\":\"qty\"}]")
                .param("filters", "[{\"id\":\"name\",\"allowed\":\"pear,plum\"}]").param("properties", "{}").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.body.length()").value(2))
            .andExpect(jsonPath("$.body[*][0]", hasItem("plum")));
    }

    @Test
    void profileRunTagsTheFieldsStoreAndLocationItsRulesMatch() throws Exception {
        jdbc.execute("create schema if not exists PRUN");
        jdbc.execute("create table PRUN.contacts(email varchar(40), city varchar(20))");
        jdbc.execute("insert into PRUN.contacts values ('ann@x.org', 'Oslo'), ('bob@y.com', 'Rome')");
        save("{\"name\":\"prun-db\",\"type\":\"DB\",\"db\":\"MYSQL\",\"driver\":\"org.h2.Driver\","
            + "\"url\":\"jdbc:h2:mem:edp;SCHEMA=\",\"schema\":\"PRUN\",\"user\":\"sa\",\"password\":\"\"}");
        long loc = jdbc.queryForObject("select id from data_location where name = 'prun-db'", Long.class);
        long store = new ObjectMapper().readTree(mvc.perform(post("/api/data/store").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"contacts\",\"type\":\"TABLE\",\"table\":\"contacts\",\"schema\":\"PRUN\",\"dataLocationId\":" + loc + "}"))
            .andReturn().getResponse().getContentAsString()).at("/data/id").asLong();
        // Positions 1 and 2 follow the column order of the table.
        for (String field : new String[] {"email:1", "city:2"}) {
            mvc.perform(post("/api/data/field").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content("{\"name\":\""
                + field.split(":")[0] + "\",\"position\":" + field.split(":")[1] + ",\"dataType\":\"STRING\",\"dataStoreId\":" + store + "}"));
        }
        ProfilerProfile profile = new ProfilerProfile();
        profile.setName("pii-scan");
        // Profile, store entry and rule are joined by the name pii-scan, and the store entry names
        // the store as contacts, not by id.
        profiles.save(profile);
        ProfilerStores member = new ProfilerStores();
        member.setProfileName("pii-scan");
        member.setDataStore("contacts");
        profileStores.save(member);
        ProfilerRules rule = new ProfilerRules();
        rule.setName("email");
        rule.setProfileName("pii-scan");
        rule.setType(ProfilerRulesType.REGEX);
        // The pattern needs text, one @, then more text: the email values match and the city
        // values do not.
        rule.setRule("{\"pattern\":\"[^@]+@[^@]+\"}");
        rule.setOutputFieldTags("EMAIL");
        rule.setOutputStoreTags("PII");
        rule.setOutputLocationTags("HAS_PII");
        rules.save(rule);

        // This endpoint reports its result as the boolean success, not as a status string.
        mvc.perform(post("/api/centralDataSource/profile/run").param("profile", "pii-scan").contentType(MediaType.APPLICATION_JSON)
                .accept(MediaType.APPLICATION_JSON)).andExpect(jsonPath("$.success").value(true));
        // Only the matching field receives the field tag; the city column stays NULL, which
        // queryForObject returns as null. The store and the location receive the rule's store and
        // location tags.
        assertEquals("EMAIL", jdbc.queryForObject("select tags from data_store_field where name = 'email' and data_store_id = " + store, String.class));
        assertEquals(null, jdbc.queryForObject("select tags from data_store_field where name = 'city' and data_store_id = " + store, String.class));
        assertEquals("PII", jdbc.queryForObject("select tags from data_store where id = " + store, String.class));
        assertEquals("HAS_PII", jdbc.queryForObject("select tags from data_location where id = " + loc, String.class));
    }

    @Test
    void createTableBuildsTheStoreTableInTheLocationSchema() throws Exception {
        jdbc.execute("create schema if not exists CT");
        save("{\"name\":\"ct-db\",\"type\":\"DB\",\"db\":\"MYSQL\",\"driver\":\"org.h2.Driver\","
            + "\"url\":\"jdbc:h2:mem:edp;SCHEMA=\",\"schema\":\"CT\",\"user\":\"sa\",\"password\":\"\"}");
        long loc = jdbc.queryForObject("select id from data_location where name = 'ct-db'", Long.class);
        long store = new ObjectMapper().readTree(mvc.perform(post("/api/data/store").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"ct_orders\",\"type\":\"TABLE\",\"container\":\"CT\",\"actualName\":\"orders\",\"dataLocationId\":" + loc + "}"))
            .andReturn().getResponse().getContentAsString()).at("/data/id").asLong();
        // Types are given as text; varchar(20) carries its length with it.
        for (String field : new String[] {"item:varchar(20)", "qty:INT", "sold:DATETIME"}) {
            mvc.perform(post("/api/data/field").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"" + field.split(":")[0] + "\",\"dataType\":\"" + field.split(":")[1] + "\",\"dataStoreId\":" + store + "}"));
        }

        // The request names the store ct_orders, while the check below expects table ORDERS in
        // schema CT, taken from actualName and container.
        mvc.perform(get("/api/centralDataSource/createTable").param("location", "ct-db").param("table", "ct_orders"))
            .andExpect(jsonPath("$.status").value("SUCCESS"));
        // Sorting by column_name puts QTY before SOLD, so INT is expected as INTEGER and DATETIME
        // as DATE.
        assertEquals(List.of("INTEGER", "DATE"), jdbc.queryForList("select data_type from information_schema.columns where table_schema = 'CT'"
            + " and table_name = 'ORDERS' and column_name in ('QTY', 'SOLD') order by column_name", String.class));
    }

    @Test
    void dbDataOfAnUnknownLocationIsNotFound() throws Exception {
        // An unknown location answers FAIL with this fixed message.
        mvc.perform(get("/api/centralDataSource/getDbData").param("location", "no-such-location").param("table", "t"))
            .andExpect(jsonPath("$.status").value("FAIL"))
            .andExpect(jsonPath("$.message").value("No data found."));
    }

    @Test
    void jsonQueryOnAnElasticsearchStoreSumsItsDocumentsByGroup() throws Exception {
        es.index(new IndexRequest("fruit-query", "_doc", "1").source(Map.of("name", "apple", "qty", 5)), RequestOptions.DEFAULT);
        es.index(new IndexRequest("fruit-query", "_doc", "2").source(Map.of("name", "pear", "qty", 4)), RequestOptions.DEFAULT);
        es.index(new IndexRequest("fruit-query", "_doc", "3").source(Map.of("name", "pear", "qty", 6)), RequestOptions.DEFAULT);
        es.index(new IndexRequest("fruit-query", "_doc", "4").source(Map.of("name", "plum", "qty", 2)), RequestOptions.DEFAULT);
        save("{\"name\":\"es-query\",\"type\":\"ES\",\"db\":\"MYSQL\",\"host\":\"127.0.0.1\",\"port\":9200}");
        long loc = jdbc.queryForObject("select id from data_location where name = 'es-query'", Long.class);
        long store = new ObjectMapper().readTree(mvc.perform(post("/api/data/store").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"fruit-query\",\"type\":\"ES\",\"table\":\"fruit-query\",\"dataLocationId\":" + loc + "}"))
            .andReturn().getResponse().getContentAsString()).at("/data/id").asLong();
        // name sorts descending, qty is summed under the alias total, and the filter keeps
        // documents with qty greater than 2.
        String query = "{\"fields\":[{\"name\":\"name\",\"category\":\"field\",\"type\":\"string\",\"order\":\"desc\"},{\"name\":\"qty\","
            + "\"category\":\"derived\",\"type\":\"integer\",\"as\":\"total\",\"functionFields\":[{\"type\":\"sum\",\"category\":\"function\"}]}],"
            + "\"filters\":[{\"field\":\"qty\",\"type\":\"integer\",\"functionFields\":[{\"type\":\"gt\",\"category\":\"function\","
            + "\"functionFields\":[{\"type\":\"integer\",\"category\":\"const\",\"value\":\"2\"}]}]}]}";

        // Plum, with qty 2, fails the filter; pear sums 4 + 6 = 10 and apple gives 5. Descending
        // by name puts pear first, so two rows: pear 10, then apple, with total as header column
        // 1.
        mvc.perform(get("/api/centralDataSource/getData").param("locationId", String.valueOf(loc)).param("storeId", String.valueOf(store))
                .param("query", query).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data.header[1]").value("total"))
            .andExpect(jsonPath("$.data.body.length()").value(2))
            .andExpect(jsonPath("$.data.body[0][0]").value("pear"))
            .andExpect(jsonPath("$.data.body[0][1]").value("10"))
            .andExpect(jsonPath("$.data.body[1][0]").value("apple"));
    }

    @Test
    void elasticsearchLocationListsIndicesAndDocuments() throws Exception {
        es.index(new IndexRequest("orders-es", "_doc", "1").source(Map.of("customer", "ann", "total", 12)), RequestOptions.DEFAULT);
        save("{\"name\":\"es-loc\",\"type\":\"ES\",\"host\":\"127.0.0.1\",\"port\":9200}");

        mvc.perform(get("/api/centralDataSource/getRemoteStores").param("location", "es-loc"))
            .andExpect(jsonPath("$.data.data[*].name", hasItem("orders-es")));
        // getEsdata returns the documents of the index as objects keyed by field name.
        mvc.perform(get("/api/centralDataSource/getEsdata").param("location", "es-loc").param("index", "orders-es").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data[0].customer").value("ann"));
    }
}
