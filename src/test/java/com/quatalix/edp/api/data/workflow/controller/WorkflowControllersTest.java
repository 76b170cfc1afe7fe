/*
 * Runs workflow, flow and verification-profile scenarios through MockMvc against EdpApplication. A
 * search server is expected on port 9200, because locations and stores are indexed when created.
 * create posts a JSON body, requires status SUCCESS and returns data.id, and each test chains
 * those ids into later bodies and request parameters. The workflow test checks that enable sets
 * status 1 on a workflow and its step, and that disable sets the workflow back to 0. The
 * verification tests build H2 tables through JdbcTemplate, point a location and store at them, and
 * run a profile into an instance. They then read that instance's report, either as a downloaded
 * workbook or straight from VerificationReport.
 */
package com.quatalix.edp.api.data.workflow.controller;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.BindException;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.excel.report.VerificationReport;

import standin.ElasticsearchStandIn;

/**
 * Workflows and their steps (enable and disable reach both), flow stages with their figures, and
 * verification profiles whose /run queues an instance.
 */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class WorkflowControllersTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Called directly in one test so that the thrown exception and its cause can be inspected.
     */
    @Autowired
    private VerificationReport verificationReport;

    private final ObjectMapper json = new ObjectMapper();

    /** Locations and stores are mirrored into the search index when they are created. */
    @BeforeAll
    static void searchIndex() throws Exception {
        // Set before start so the property is already present when ElasticsearchStandIn starts.
        System.setProperty("standin.elasticsearch.dir", "target/standin/elasticsearch");
        try {
            // A BindException means port 9200 is already taken, which is treated as the search
            // server already running.
            ElasticsearchStandIn.start(9200);
        } catch (BindException alreadyUp) {
            // the stand-in launcher runs it already
        }
    }

    /**
     * asLong would yield 0 for a missing data.id. The SUCCESS check before it fails the test first
     * if the create is refused.
     */
    long create(String url, String body) throws Exception {
        String out = mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content(body))
            .andExpect(jsonPath("$.status").value("SUCCESS")).andReturn().getResponse().getContentAsString();
        return json.readTree(out).at("/data/id").asLong();
    }

    @Test
    void enablingAWorkflowEnablesItsSteps() throws Exception {
        // Created disabled (status 0) so the enable below has something to change.
        long wf = create("/api/workflow", "{\"name\":\"nightly load\",\"status\":0}");
        // properties is a string holding JSON, escaped once for JSON and once for Java. The step
        // belongs to the workflow through workflowId.
        long step = create("/api/WorkflowStep/step", "{\"name\":\"extract\",\"workflowId\":" + wf + ",\"status\":0,\"properties\":\"{\\\"table\\\":\\\"orders\\\"}\"}");

        mvc.perform(post("/api/workflow/enable").contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + wf + "}"))
            .andExpect(jsonPath("$.status").value("SUCCESS"));
        mvc.perform(get("/api/workflow/get/" + wf).accept(MediaType.APPLICATION_JSON)).andExpect(jsonPath("$.data.status").value(1));
        // contains(1) demands exactly one step, with status 1, so enabling the workflow also
        // reached its step.
        mvc.perform(get("/api/WorkflowStep/step/getAllSteps").param("id", String.valueOf(wf)).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data[*].status", contains(1)));
        // The properties must come back as the same JSON string the step was created with.
        mvc.perform(get("/api/WorkflowStep/step/getStepProperties").param("workflowId", String.valueOf(wf))
                .param("workflowStepId", String.valueOf(step)).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data").value("{\"table\":\"orders\"}"));

        // The response is unchecked; the next read shows the effect.
        mvc.perform(post("/api/workflow/disable").contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + wf + "}"));
        mvc.perform(get("/api/workflow/get/" + wf).accept(MediaType.APPLICATION_JSON)).andExpect(jsonPath("$.data.status").value(0));
    }

    @Test
    void verificationDownloadIsTheWorkbookOfTheInstanceQueries() throws Exception {
        jdbc.execute("create schema if not exists VER");
        // This create has no if-not-exists guard, so it needs a database where VER.orders does not
        // yet exist.
        jdbc.execute("create table VER.orders(id int, region varchar(8), src_amount int, dst_amount int)");
        // Both rows are in region EU. Row 1 agrees (10 and 10) while row 2 differs (20 against
        // 25), giving the report one not-matching value to show.
        jdbc.execute("insert into VER.orders values (1, 'EU', 10, 10), (2, 'EU', 20, 25)");
        // The location reads through the H2 driver from schema VER. The report sees the rows above
        // only if this url reaches the same database that jdbc wrote to.
        long loc = create("/api/data/location", "{\"name\":\"ver-src\",\"type\":\"DB\",\"db\":\"MYSQL\",\"driver\":\"org.h2.Driver\","
            + "\"url\":\"jdbc:h2:mem:edp;SCHEMA=\",\"schema\":\"VER\",\"user\":\"sa\",\"password\":\"\"}");
        // The store names table orders in that schema and links to the location through
        // dataLocationId.
        long store = create("/api/data/store", "{\"name\":\"ver_orders\",\"type\":\"TABLE\",\"version\":1,\"schema\":\"VER\",\"table\":\"orders\","
            + "\"dataLocationId\":" + loc + "}");
        // A query document with four fields, id sorted ascending, and a filter that keeps rows
        // whose region equals the constant EU; both rows pass it.
        String fields = "{\"fields\":[{\"name\":\"id\",\"category\":\"field\",\"type\":\"integer\",\"order\":\"asc\"},"
            + "{\"name\":\"region\",\"category\":\"field\",\"type\":\"string\"},"
            + "{\"name\":\"src_amount\",\"category\":\"field\",\"type\":\"integer\"},{\"name\":\"dst_amount\",\"category\":\"field\",\"type\":\"integer\"}],"
            + "\"filters\":[{\"field\":\"region\",\"type\":\"string\",\"functionFields\":[{\"type\":\"eq\",\"category\":\"function\","
            + "\"functionFields\":[{\"type\":\"string\",\"category\":\"const\",\"value\":\"EU\"}]}]}]}";
        // The profile compares the store with itself and uses the same query as both matched and
        // not-matched query. The queries are strings, hence writeValueAsString. The braces are
        // left off so the run request can prepend an id.
        String profile = "\"name\":\"orders check\",\"firstLocationName\":\"ver-src\",\"firstStoreName\":\"ver_orders\",\"firstStoreId\":" + store
            + ",\"secondLocationName\":\"ver-src\",\"secondStoreName\":\"ver_orders\",\"secondStoreId\":" + store
            + ",\"matchedQuery\":" + json.writeValueAsString(fields) + ",\"notMatchedQuery\":" + json.writeValueAsString(fields);
        long profileId = create("/api/verificationProfile", "{" + profile + "}");
        // run returns the queued instance, and the download takes this instance id, not the
        // profile id.
        long instance = create("/api/verificationProfile/run", "{\"id\":" + profileId + "," + profile + "}");

        byte[] xlsx = mvc.perform(get("/api/verificationProfile/download").param("id", String.valueOf(instance)))
            .andReturn().getResponse().getContentAsByteArray();
        try (Workbook book = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
            StringBuilder source = new StringBuilder();
            // Cells are flattened to text with '|' between them, so the adjacent cells ver-src and
            // ver_orders appear as one searchable run.
            book.getSheet("Source").forEach(row -> row.forEach(cell -> source.append(cell.toString()).append('|')));
            assertTrue(source.indexOf("ver-src|ver_orders") >= 0, source.toString());
            StringBuilder all = new StringBuilder();
            book.getSheet("Reconciliation").forEach(row -> row.forEach(cell -> all.append(cell.toString()).append('|')));
            // Using > 0 rather than >= 0 requires the heading to come after some other cell text.
            assertTrue(all.indexOf("Not Matching Records") > 0, all.toString());
            // The first 25 in the sheet must come after the heading, which places row 2's
            // dst_amount of 25 in the not-matching section. A 25 earlier in the sheet would fail
            // this check.
            assertTrue(all.indexOf("25") > all.indexOf("Not Matching Records"), all.toString());
        }
    }

    @Test
    void verificationReportOfAnUnreadableQueryFailsWithTheQueryError() throws Exception {
        // Store ids of 1 are used without creating stores; the unparseable queries are what this
        // test exercises.
        String profile = "\"name\":\"broken check\",\"firstStoreId\":1,\"secondStoreId\":1,"
            + "\"matchedQuery\":\"not json\",\"notMatchedQuery\":\"not json\"";
        long profileId = create("/api/verificationProfile", "{" + profile + "}");
        long instance = create("/api/verificationProfile/run", "{\"id\":" + profileId + "," + profile + "}");

        IllegalStateException failure = assertThrows(IllegalStateException.class,
            () -> verificationReport.createVerificationReport(instance, OutputStream.nullOutputStream()));
        // The outer IllegalStateException is checked through its cause, whose message is fixed
        // text.
        assertEquals("Failed to load query data", failure.getCause().getMessage());
    }

    @Test
    void flowInstancesArePagedByStartAndLimit() throws Exception {
        // member 4711 is the value that the userId parameter filters on below.
        long wf = create("/api/workflow", "{\"name\":\"paged flows\",\"status\":0,\"member\":4711}");
        // Three instances make a page of start 1 and limit 1 smaller than the whole set. The
        // expected length of 1 shows that limit was applied.
        for (int i = 0; i < 3; i++) {
            create("/api/flowInstance", "{\"status\":1,\"workflowId\":" + wf + "}");
        }
        mvc.perform(get("/api/flowInstance/getAll").param("userId", "4711").param("start", "1").param("limit", "1")
                .accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data.length()").value(1));
    }

    @Test
    void flowStageFiguresAreListedWithTheirFlow() throws Exception {
        // The step has no workflowId; the stage listing reads its name back as workflowStageName.
        long step = create("/api/WorkflowStep/step", "{\"name\":\"load\",\"status\":0}");
        long flow = create("/api/flowInstance", "{\"status\":1}");
        // flow and workflowStep are nested objects given only by id. The figures after them are
        // echoed in the listing below.
        create("/api/flowstage", "{\"flow\":{\"id\":" + flow + "},\"workflowStep\":{\"id\":" + step + "},\"dataLocation\":\"lake\","
            + "\"folder\":\"in\",\"dataStoreId\":4,\"numRecords\":120,\"dataSize\":2048}");
        // data[0] relies on this flow having just one stage, the one created above.
        mvc.perform(get("/api/flowstage/getAll").param("flowId", String.valueOf(flow)).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data[0].workflowStageName").value("load")).andExpect(jsonPath("$.data[0].dataLocation").value("lake"))
            .andExpect(jsonPath("$.data[0].folder").value("in")).andExpect(jsonPath("$.data[0].dataStoreId").value(4))
            .andExpect(jsonPath("$.data[0].numRecords").value(120)).andExpect(jsonPath("$.data[0].dataSize").value(2048));
    }

    @Test
    void verificationRunQueuesAnInstanceOfTheProfile() throws Exception {
        long profile = create("/api/verificationProfile", "{\"name\":\"orders match\",\"matchedQuery\":\"{}\",\"notMatchedQuery\":\"{}\"}");
        // The run body repeats the profile id and name, and data.status of 1 in the response is
        // the queued instance's status.
        mvc.perform(post("/api/verificationProfile/run").contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                .content("{\"id\":" + profile + ",\"name\":\"orders match\",\"matchedQuery\":\"{}\"}"))
            .andExpect(jsonPath("$.data.status").value(1));
        // Instances are listed by verificationId, which is the profile id, and carry the profile
        // name in their profile field.
        mvc.perform(get("/api/verificationProfile/instance/getAll").param("verificationId", String.valueOf(profile)).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data[0].profile").value("orders match"));
    }
}
