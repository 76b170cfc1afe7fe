/*
 * Drives the data catalogue endpoints through MockMvc and checks their side effects directly. The
 * Elasticsearch client reads documents from the "locations" index. JdbcTemplate creates schemas
 * and tables in the in-memory H2 database "edp" and reads the catalogue tables. Locations point
 * back at that same H2 database by URL, so the application queries data the test has just written.
 * The search server on port 9200 and a schema registry on port 8081 are started from the test, and
 * a port that is already bound counts as a running server.
 */
package com.quatalix.edp.api.data.controller;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.elasticsearch.action.get.GetRequest;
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

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;

import standin.ElasticsearchStandIn;
import standin.SchemaRegistryStandIn;

/**
 * The data catalogue of 008: locations and stores (mirrored into the search index "locations"),
 * fields, saved queries run over JDBC with their top users and queries.
 */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class DataCatalogControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private RestHighLevelClient es;

    private final ObjectMapper json = new ObjectMapper();

    /**
     * Runs once before any test in the class. The directory property is set first, so it is
     * already in place when start runs.
     */
    @BeforeAll
    static void searchIndex() throws Exception {
        System.setProperty("standin.elasticsearch.dir", "target/standin/elasticsearch");
        try {
            // A BindException means something already listens on 9200, and that server is used as
            // it is.
            ElasticsearchStandIn.start(9200);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
    }

    /**
     * Builds a DB location that uses the H2 driver with schema PUBLIC. Callers switch schemas with
     * replace("PUBLIC", ...), and that replace also changes a name containing PUBLIC.
     */
    static String h2Location(String name) {
        return "{\"name\":\"" + name + "\",\"type\":\"DB\",\"db\":\"MYSQL\",\"driver\":\"org.h2.Driver\","
            + "\"url\":\"jdbc:h2:mem:edp;SCHEMA=\",\"schema\":\"PUBLIC\",\"user\":\"sa\",\"password\":\"\"}";
    }

    /**
     * Asserts only HTTP 200, so a response whose status field is FAIL still passes here; callers
     * check that field themselves.
     */
    JsonNode call(org.springframework.test.web.servlet.RequestBuilder request) throws Exception {
        return json.readTree(mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString());
    }

    JsonNode postJson(String url, String body) throws Exception {
        return call(post(url).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    void locationAndStoreAreIndexedApartAndFound() throws Exception {
        JsonNode loc = postJson("/api/data/location", h2Location("Quarry warehouse"));
        long locId = loc.at("/data/id").asLong();
        JsonNode store = postJson("/api/data/store", "{\"name\":\"quarry orders\",\"type\":\"TABLE\",\"dataLocationId\":" + locId + "}");
        long storeId = store.at("/data/id").asLong();

        // location and store documents keep their own ids, so neither overwrites the other
        assertTrue("LOCATION".equals(es.get(new GetRequest("locations", "_doc", String.valueOf(locId)), RequestOptions.DEFAULT).getSourceAsMap().get("type")));
        // Store documents take a "store-" prefix. For example, location 3 and store 3 are stored
        // as "3" and "store-3", so a search hit carries one type or the other.
        assertTrue("STORE".equals(es.get(new GetRequest("locations", "_doc", "store-" + storeId), RequestOptions.DEFAULT).getSourceAsMap().get("type")));

        // The lower-case text "quarry" must match both "Quarry warehouse" and "quarry orders",
        // which is why each type is checked with hasItem.
        mvc.perform(get("/api/data/location/search").param("text", "quarry"))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data[*].type", hasItem("LOCATION")))
            .andExpect(jsonPath("$.data[*].type", hasItem("STORE")));
        // The location is new, so exactly one store belongs to it.
        mvc.perform(get("/api/data/store/location/" + locId).accept(MediaType.APPLICATION_JSON)).andExpect(jsonPath("$.data", hasSize(1)));
    }

    @Test
    void fieldOfAStoreIsSavedAndTheStoreReindexed() throws Exception {
        long locId = postJson("/api/data/location", h2Location("field-loc")).at("/data/id").asLong();
        long storeId = postJson("/api/data/store", "{\"name\":\"field_store\",\"type\":\"TABLE\",\"dataLocationId\":" + locId + "}")
            .at("/data/id").asLong();
        JsonNode field = postJson("/api/data/field", "{\"name\":\"amount\",\"dataType\":\"INT\",\"dataStoreId\":" + storeId + "}");
        // The second argument puts the whole response into the failure message.
        assertTrue("SUCCESS".equals(field.path("status").asText()), String.valueOf(field));
        // The store document keeps its fields inside a string-valued "store" entry, so the cast
        // fails if that entry is anything but a String.
        String indexed = (String) es.get(new GetRequest("locations", "_doc", "store-" + storeId), RequestOptions.DEFAULT)
            .getSourceAsMap().get("store");
        assertTrue(indexed.contains("amount"), String.valueOf(indexed));

        // A DELETE with a JSON body needs the content type. The body carries the store id
        // alongside the field id.
        mvc.perform(delete("/api/data/field").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":" + field.at("/data/id").asLong() + ",\"dataStoreId\":" + storeId + "}"))
            .andExpect(jsonPath("$.status").value("SUCCESS"));
    }

    @Test
    void savedQueryRunsOnItsLocationAndCountsUsers() throws Exception {
        // a saved query runs in its location's schema, whatever the location's name
        jdbc.execute("create schema if not exists QLOC");
        jdbc.execute("create table QLOC.sales_q(id int, region varchar(20))");
        jdbc.execute("insert into QLOC.sales_q values (1, 'north'), (2, 'south')");
        // The name "sales warehouse" holds no PUBLIC, so the replace changes only the schema field
        // to QLOC.
        long locId = postJson("/api/data/location", h2Location("sales warehouse").replace("PUBLIC", "QLOC")).at("/data/id").asLong();
        // The query names sales_q without a schema, so it resolves only if the run uses the
        // location's QLOC schema.
        long queryId = postJson("/api/query", "{\"name\":\"all sales\",\"query\":\"select id, region from sales_q order by id\","
            + "\"dataLocationId\":" + locId + ",\"userId\":7,\"username\":\"ann\"}").at("/data/id").asLong();

        // With order by id, "south" is the region of id 2, so the cell at [1][1] shows that rows
        // come back in query order.
        mvc.perform(get("/api/centralDataSource/execute/query").param("queryId", String.valueOf(queryId)).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data.body[1][1]").value("south"));
        // This second run is not checked; it exists only to raise ann's run count to 2.
        mvc.perform(get("/api/centralDataSource/execute/query").param("queryId", String.valueOf(queryId)).accept(MediaType.APPLICATION_JSON));

        // The location is new, so ann is its only user, with 2 runs from the two executions above.
        mvc.perform(get("/api/query/topuser").param("locationId", String.valueOf(locId)).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data[0].name").value("ann"))
            .andExpect(jsonPath("$.data[0].cnt").value(2));
        mvc.perform(get("/api/query/topquery").param("locationId", String.valueOf(locId)).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data[0].query").value("select id, region from sales_q order by id"));
    }

    @Test
    void dataExplorerListsTheDistinctValuesOfAStoreField() throws Exception {
        // Oslo is inserted twice and Rome once, so the table holds two distinct cities.
        jdbc.execute("create schema if not exists EXPL");
        jdbc.execute("create table EXPL.visits(city varchar(20))");
        jdbc.execute("insert into EXPL.visits values ('Oslo'), ('Rome'), ('Oslo')");
        JsonNode loc = postJson("/api/data/location", "{\"name\":\"explorer-db\",\"type\":\"DB\",\"db\":\"MYSQL\",\"driver\":\"org.h2.Driver\","
            + "\"url\":\"jdbc:h2:mem:edp;SCHEMA=\",\"schema\":\"EXPL\",\"user\":\"sa\",\"password\":\"\"}");
        long store = postJson("/api/data/store", "{\"name\":\"visits\",\"type\":\"TABLE\",\"schema\":\"EXPL\",\"table\":\"visits\","
            + "\"dataLocationId\":" + loc.at("/data/id").asLong() + "}").at("/data/id").asLong();

        // The count of 2 shows that the duplicate Oslo rows are collapsed into one value.
        mvc.perform(get("/api/dataexplorer/getDistinctFieldValues").param("dataStoreId", String.valueOf(store)).param("id", "1").param("name", "city"))
            .andExpect(jsonPath("$.count").value(2))
            .andExpect(jsonPath("$.data[*].name", hasItem("Rome")));
    }

    @Test
    void schemaVersionIsReadFromTheLocationsRegistry() throws Exception {
        try {
            // The schema registry must be listening on 8081 before the subject is registered
            // below.
            SchemaRegistryStandIn.start(8081);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
        String schema = "{\"type\":\"record\",\"name\":\"Order\",\"fields\":[{\"name\":\"id\",\"type\":\"long\"}]}";
        // Registers a version under subject orders-data-value with the registry's REST POST to
        // /subjects/{subject}/versions.
        HttpURLConnection register = (HttpURLConnection) new URL("http://127.0.0.1:8081/subjects/orders-data-value/versions").openConnection();
        register.setRequestMethod("POST");
        register.setDoOutput(true);
        register.setRequestProperty("Content-Type", "application/vnd.schemaregistry.v1+json");
        // The schema is sent as a string value under "schema", so Jackson escapes it rather than
        // nesting it as an object.
        register.getOutputStream().write(json.writeValueAsBytes(java.util.Map.of("schema", schema)));
        // getResponseCode sends the request, and any status below 300 counts as registered.
        assertTrue(register.getResponseCode() < 300);
        // This location has type schemaregistry and reaches the registry only through its url.
        long loc = postJson("/api/data/location", "{\"name\":\"registry\",\"type\":\"schemaregistry\",\"url\":\"http://127.0.0.1:8081\","
            + "\"user\":\"u\",\"password\":\"p\"}").at("/data/id").asLong();

        // The schemaDetail returned must equal the registered string exactly.
        mvc.perform(get("/api/schema/orders-data-value/latest/" + loc))
            .andExpect(jsonPath("$.status").value("SUCCESS"))
            .andExpect(jsonPath("$.data.name").value("orders-data-value"))
            .andExpect(jsonPath("$.data.schemaDetail").value(schema));
    }

    @Test
    void syncSavesTheNewTablesOfAJdbcLocationWithTheirColumns() throws Exception {
        jdbc.execute("create schema if not exists SYNC");
        jdbc.execute("create table SYNC.parcels(code varchar(12), weight int)");
        // A separate admin user lets the location log in with its own credentials to the same H2
        // database.
        jdbc.execute("create user if not exists SYNCER password 'pw' admin");
        // REDSHIFT lists tables through information_schema, which H2 answers; MYSQL would append "/SYNC" to the url
        long loc = postJson("/api/data/location", "{\"name\":\"sync-db\",\"type\":\"DB\",\"db\":\"REDSHIFT\",\"driver\":\"org.h2.Driver\","
            + "\"url\":\"jdbc:h2:mem:edp\",\"schema\":\"SYNC\",\"user\":\"SYNCER\",\"password\":\"pw\"}").at("/data/id").asLong();

        // H2 stores unquoted identifiers in upper case, so the synced store shows up as
        // SYNC.PARCELS.
        mvc.perform(get("/api/data/store/loadByLocationSync").param("id", String.valueOf(loc)).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data[*].name", hasItem("SYNC.PARCELS")));
        // queryForObject throws unless exactly one store has this name, so a second sync of the
        // same table would fail here.
        long store = jdbc.queryForObject("select id from data_store where name = 'SYNC.PARCELS'", Long.class);
        // The column list must include WEIGHT, which shows that the columns were saved with the
        // table.
        assertTrue(jdbc.queryForList("select name from data_store_field where data_store_id = " + store, String.class).contains("WEIGHT"));
    }

    @Test
    void unknownSavedQueryAnswersFail() throws Exception {
        // Query id 987654 is assumed to be absent, and the test expects FAIL in the body.
        mvc.perform(get("/api/centralDataSource/execute/query").param("queryId", "987654").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("FAIL"));
    }
}
