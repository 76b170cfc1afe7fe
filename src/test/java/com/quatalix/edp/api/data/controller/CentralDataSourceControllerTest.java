package com.quatalix.edp.api.data.controller;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;

import standin.AzureBlobStandIn;
import standin.ElasticsearchStandIn;
import standin.SolrStandIn;

/**
 * Remote data of saved locations through /api/centralDataSource: rows of a JDBC table, the indices
 * and documents of an Elasticsearch location.
 */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class CentralDataSourceControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private RestHighLevelClient es;

    @BeforeAll
    static void elasticsearch() throws Exception {
        System.setProperty("standin.elasticsearch.dir", "target/standin/elasticsearch");
        try {
            ElasticsearchStandIn.start(9200);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
    }

    void save(String location) throws Exception {
        mvc.perform(post("/api/data/location").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content(location))
            .andExpect(jsonPath("$.status").value("SUCCESS"));
    }

    @Test
    void dbDataReadsTheTableInTheLocationSchema() throws Exception {
        jdbc.execute("create schema if not exists SHOP");
        jdbc.execute("create table SHOP.items(id int, title varchar(20))");
        jdbc.execute("insert into SHOP.items values (1, 'lamp'), (2, 'desk')");
        save("{\"name\":\"shop-db\",\"type\":\"DB\",\"db\":\"MYSQL\",\"driver\":\"org.h2.Driver\","
            + "\"url\":\"jdbc:h2:mem:edp;SCHEMA=\",\"schema\":\"SHOP\",\"user\":\"sa\",\"password\":\"\"}");

        mvc.perform(get("/api/centralDataSource/getDbData").param("location", "shop-db").param("table", "items"))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data.header[1]").value("TITLE"))
            .andExpect(jsonPath("$.data.body[1][1]").value("desk"));
    }

    @Test
    void jsonQueryRunsOnTheStoreOfAJdbcLocationAndKeepsTheDashboardMetric() throws Exception {
        jdbc.execute("create schema if not exists MART");
        jdbc.execute("create table MART.sales(region varchar(10), amount int)");
        jdbc.execute("insert into MART.sales values ('north', 5), ('south', 7), ('north', 1)");
        save("{\"name\":\"mart-db\",\"type\":\"DB\",\"db\":\"MYSQL\",\"driver\":\"org.h2.Driver\","
            + "\"url\":\"jdbc:h2:mem:edp;SCHEMA=\",\"schema\":\"MART\",\"user\":\"sa\",\"password\":\"\"}");
        long loc = jdbc.queryForObject("select id from data_location where name = 'mart-db'", Long.class);
        long store = new ObjectMapper().readTree(mvc.perform(post("/api/data/store").contentType(MediaType.APPLICATION_JSON)
                .accept(MediaType.APPLICATION_JSON).content("{\"name\":\"sales\",\"type\":\"TABLE\",\"schema\":\"MART\",\"table\":\"sales\","
                    + "\"container\":\"MART\",\"actualName\":\"sales\",\"dataLocationId\":" + loc + "}"))
            .andReturn().getResponse().getContentAsString()).at("/data/id").asLong();
        String query = "{\"fields\":[{\"name\":\"region\",\"category\":\"field\",\"type\":\"string\",\"order\":\"asc\"},{\"name\":\"amount\",\"category\":\"field\",\"type\":\"integer\",\"order\":\"asc\"}]}";

        mvc.perform(get("/api/centralDataSource/getData").param("locationId", String.valueOf(loc)).param("storeId", String.valueOf(store))
                .param("query", query).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data.body[0][1]").value("1"))
            .andExpect(jsonPath("$.data.body[2][0]").value("south"));
    }

    @Test
    void azureLocationListsAndReadsTheBlobsOfItsContainer() throws Exception {
        try {
            AzureBlobStandIn.start(10000);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
        for (String path : new String[] {"/acct1/reports?restype=container", "/acct1/reports/q1.csv"}) {
            HttpURLConnection put = (HttpURLConnection) new URL("http://127.0.0.1:10000" + path).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            put.getOutputStream().write(path.endsWith(".csv") ? "region,amount\nnorth,5\n".getBytes(StandardCharsets.UTF_8) : new byte[0]);
            assertTrue(put.getResponseCode() < 300);
        }
        save("{\"name\":\"acct1\",\"type\":\"azure\",\"bucket\":\"reports\",\"access_key\":\""
            + Base64.getEncoder().encodeToString("local-key".getBytes(StandardCharsets.UTF_8)) + "\"}");

        mvc.perform(get("/api/centralDataSource/getRemoteStores").param("location", "acct1"))
            .andExpect(jsonPath("$.data.data[*].name", hasItem("q1.csv")));
        String raw = mvc.perform(get("/api/centralDataSource/getazurerowdata").param("location", "acct1").param("bucket", "reports")
                .param("filename", "q1.csv").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS")).andReturn().getResponse().getContentAsString();
        String data = new ObjectMapper().readTree(raw).path("data").asText();
        assertTrue(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8).startsWith("region,amount"), String.valueOf(raw));
    }

    @Test
    void solrLocationListsCollectionsAndAnswersAJsonQuery() throws Exception {
        try {
            SolrStandIn.start(8983);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
        HttpURLConnection update = (HttpURLConnection) new URL("http://127.0.0.1:8983/solr/products/update?commit=true").openConnection();
        update.setRequestMethod("POST");
        update.setDoOutput(true);
        update.setRequestProperty("Content-Type", "application/json");
        update.getOutputStream().write("[{\"id\":\"p1\",\"title\":\"lamp\"},{\"id\":\"p2\",\"title\":\"desk\"}]".getBytes(StandardCharsets.UTF_8));
        assertTrue(update.getResponseCode() < 300);
        save("{\"name\":\"solr-loc\",\"type\":\"SOLR\",\"db\":\"SOLR\",\"host\":\"127.0.0.1\",\"port\":8983}");
        long loc = jdbc.queryForObject("select id from data_location where name = 'solr-loc'", Long.class);
        long store = new ObjectMapper().readTree(mvc.perform(post("/api/data/store").contentType(MediaType.APPLICATION_JSON)
                .accept(MediaType.APPLICATION_JSON).content("{\"name\":\"products\",\"type\":\"SOLR\",\"schema\":\"products\","
                    + "\"table\":\"products\",\"dataLocationId\":" + loc + "}"))
            .andReturn().getResponse().getContentAsString()).at("/data/id").asLong();

        mvc.perform(get("/api/centralDataSource/getRemoteStores").param("location", "solr-loc"))
            .andExpect(jsonPath("$.data.data[*].name", hasItem("products")));
        String query = "{\"fields\":[{\"name\":\"title\",\"category\":\"field\",\"type\":\"string\"}],"
            + "\"filters\":[{\"field\":\"id\",\"type\":\"string\",\"functionFields\":[{\"type\":\"eq\",\"category\":\"function\","
            + "\"functionFields\":[{\"type\":\"string\",\"category\":\"const\",\"value\":\"p2\"}]}]}]}";
        mvc.perform(get("/api/centralDataSource/getData").param("locationId", String.valueOf(loc)).param("storeId", String.valueOf(store))
                .param("query", query).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data.body[*][*]", hasItem("desk")));
    }

    @Test
    void dbDataOfAnUnknownLocationIsNotFound() throws Exception {
        mvc.perform(get("/api/centralDataSource/getDbData").param("location", "no-such-location").param("table", "t"))
            .andExpect(jsonPath("$.status").value("FAIL"))
            .andExpect(jsonPath("$.message").value("No data found."));
    }

    @Test
    void elasticsearchLocationListsIndicesAndDocuments() throws Exception {
        es.index(new IndexRequest("orders-es", "_doc", "1").source(Map.of("customer", "ann", "total", 12)), RequestOptions.DEFAULT);
        save("{\"name\":\"es-loc\",\"type\":\"ES\",\"host\":\"127.0.0.1\",\"port\":9200}");

        mvc.perform(get("/api/centralDataSource/getRemoteStores").param("location", "es-loc"))
            .andExpect(jsonPath("$.data.data[*].name", hasItem("orders-es")));
        mvc.perform(get("/api/centralDataSource/getEsdata").param("location", "es-loc").param("index", "orders-es").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data[0].customer").value("ann"));
    }
}
