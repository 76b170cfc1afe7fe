/*
 * Exercises the dashboard endpoints through MockMvc against the full application context. Each
 * fixture is built over HTTP, and each check reads the JSON envelope: a status of SUCCESS or FAIL,
 * with the payload under data. Ids are chained, so a group id feeds a dashboard, and that
 * dashboard's id feeds panel items, sequence updates and access lists. Most tests create fresh
 * rows and assert only on those ids. The filter, derived field and comment test instead uses fixed
 * owner ids 5, 6, 7 and store 41.
 */
package com.quatalix.edp.api.data.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;

/**
 * Dashboards of the data API: groups, dashboards, panel items and their order, access lists,
 * filters, derived fields, and the comments on stores.
 */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class DashboardControllersTest {

    @Autowired
    private MockMvc mvc;

    private final ObjectMapper json = new ObjectMapper();

    /**
     * Posts the body as JSON and requires both HTTP 200 and status SUCCESS, so a failed create
     * stops the test here. It then returns data.id; a body without that path yields 0 from
     * Jackson's missing node rather than throwing.
     */
    long create(String url, String body) throws Exception {
        String out = mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content(body))
            .andExpect(status().isOk()).andExpect(jsonPath("$.status").value("SUCCESS"))
            .andReturn().getResponse().getContentAsString();
        return json.readTree(out).at("/data/id").asLong();
    }

    @Test
    void dashboardsOfAGroupAndTheirItemsInSequence() throws Exception {
        // The group id goes into the dashboard body, which ties the dashboard to the group read
        // back below.
        long group = create("/api/dashboard/group", "{\"name\":\"Sales\"}");
        long dash = create("/api/dashboard", "{\"name\":\"Revenue\",\"groupId\":" + group + "}");
        // The two items start with sequences 1 and 2 so that the update below has something to
        // swap.
        long first = create("/api/DashboardPanelItem/panel", "{\"name\":\"by month\",\"dashboardId\":" + dash + ",\"sequence\":1}");
        long second = create("/api/DashboardPanelItem/panel", "{\"name\":\"by region\",\"dashboardId\":" + dash + ",\"sequence\":2}");

        // contains() needs the list to be exactly ["Revenue"], which holds because the group was
        // created empty just above.
        mvc.perform(get("/api/dashboard/group/getDashboardByGroup").param("groupId", String.valueOf(group)))
            .andExpect(jsonPath("$.data[*].name", contains("Revenue")));
        // Map keys are the item ids as JSON strings. For example, with first=10 and second=11 the
        // map {"10":2,"11":1} swaps the two sequences.
        mvc.perform(post("/api/dashboard/updateItemSequences").contentType(MediaType.APPLICATION_JSON)
                .content("{\"dashboardId\":" + dash + ",\"idToSequenceMap\":{\"" + first + "\":2,\"" + second + "\":1}}"))
            .andExpect(jsonPath("$.status").value("SUCCESS"));
        // Reading the first item back proves its sequence moved from 1 to 2.
        mvc.perform(get("/api/DashboardPanelItem/panel/" + first).accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.data.sequence").value(2));
        // The swap must keep both items on the dashboard, so the list size stays 2.
        mvc.perform(get("/api/dashboard/getDashboardPanelByDashboard").param("dashboardId", String.valueOf(dash)))
            .andExpect(jsonPath("$.data", hasSize(2)));
    }

    @Test
    void accessListsAreReplacedAsAWhole() throws Exception {
        long dash = create("/api/dashboard", "{\"name\":\"Ops\"}");
        // The first list holds groups 1 and 2, and its result is not checked.
        mvc.perform(post("/api/dashboard/access").contentType(MediaType.APPLICATION_JSON)
            .content("[{\"dashboardId\":" + dash + ",\"userGroupId\":1},{\"dashboardId\":" + dash + ",\"userGroupId\":2}]"));
        // This list holds only group 3. The exact contains(3) below passes only if groups 1 and 2
        // were removed, so a save replaces the list instead of appending.
        mvc.perform(post("/api/dashboard/access").contentType(MediaType.APPLICATION_JSON)
            .content("[{\"dashboardId\":" + dash + ",\"userGroupId\":3}]"));
        mvc.perform(get("/api/dashboard/access").param("dashboardId", String.valueOf(dash)))
            .andExpect(jsonPath("$.data[*].userGroupId", contains(3)));

        // Item 77 is never created here, yet the test expects its list to be stored and read back
        // with SUCCESS.
        mvc.perform(post("/api/dashboard/item/access").contentType(MediaType.APPLICATION_JSON).content("[{\"itemId\":77,\"userGroupId\":4}]"))
            .andExpect(jsonPath("$.status").value("SUCCESS"));
        mvc.perform(get("/api/dashboard/item/access").param("itemId", "77"))
            .andExpect(jsonPath("$.data[*].userGroupId", contains(4)));
    }

    @Test
    void accessListThatFailsToSaveKeepsTheOldOne() throws Exception {
        long dash = create("/api/dashboard", "{\"name\":\"Audit\"}");
        mvc.perform(post("/api/dashboard/access").contentType(MediaType.APPLICATION_JSON)
            .content("[{\"dashboardId\":" + dash + ",\"userGroupId\":1},{\"dashboardId\":" + dash + ",\"userGroupId\":2}]"));
        // The null element must make the whole save answer FAIL.
        mvc.perform(post("/api/dashboard/access").contentType(MediaType.APPLICATION_JSON)
                .content("[{\"dashboardId\":" + dash + ",\"userGroupId\":3},null]"))
            .andExpect(jsonPath("$.status").value("FAIL"));
        // Groups 1 and 2 must still be there in that order, so the failed replace must not have
        // deleted the earlier list.
        mvc.perform(get("/api/dashboard/access").param("dashboardId", String.valueOf(dash)))
            .andExpect(jsonPath("$.data[*].userGroupId", contains(1, 2)));
    }

    @Test
    void filtersDerivedFieldsAndCommentsAreFoundByTheirOwners() throws Exception {
        // The filter is looked up by all three owner ids together.
        create("/api/dashboardfilter/filter", "{\"dashboardId\":5,\"itemId\":6,\"memberId\":7,\"filter\":\"region=north\"}");
        mvc.perform(get("/api/dashboardfilter/filter/getFilter").param("dashboardId", "5").param("itemId", "6").param("memberId", "7"))
            .andExpect(jsonPath("$.data[0].filter").value("region=north"));

        create("/api/derivedfield", "{\"dashboardId\":5,\"panelItemId\":6,\"name\":\"margin\",\"expression\":\"price-cost\"}");
        // The body names the panel panelItemId, but the lookup parameter is panelId.
        mvc.perform(get("/api/derivedfield/getDerivedFields").param("dashboardId", "5").param("panelId", "6"))
            .andExpect(jsonPath("$.data[0].name").value("margin"));

        // Store comments live under /store, without the /api prefix used elsewhere.
        create("/store/comment", "{\"storeId\":41,\"comment\":\"needs a primary key\"}");
        mvc.perform(get("/store/comment/getBystore").param("storeId", "41"))
            .andExpect(jsonPath("$.data[0].comment").value("needs a primary key"));
    }

    @Test
    void missingDashboardAnswersFail() throws Exception {
        // Id 424242 is assumed to be absent. The test checks only the FAIL status in the body, not
        // the HTTP status code.
        mvc.perform(get("/api/dashboard/424242").accept(MediaType.APPLICATION_JSON))
            .andExpect(jsonPath("$.status").value("FAIL"));
    }
}
