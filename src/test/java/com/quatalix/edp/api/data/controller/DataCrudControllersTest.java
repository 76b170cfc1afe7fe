/*
 * Runs one Spring Boot integration case per CSV row against the full EdpApplication context,
 * sending requests through MockMvc without a network server. Each row names an endpoint to post a
 * JSON body to, the endpoint that lists that entity, and the JSON field to look for. The test
 * posts first and requires any 2xx status, then reads the list and looks for the posted field
 * value under data. The save must come before the list, because the list check depends on the row
 * the post created.
 */
package com.quatalix.edp.api.data.controller;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;

/**
 * The plain CRUD jobs of 008: an entity saved through its endpoint is listed by it.
 */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class DataCrudControllersTest {

    @Autowired
    private MockMvc mvc;

    /**
     * Columns are split on '|' because the JSON bodies contain commas: POST url, request body,
     * list url, field name. Ten rows list from the url they post to; the data-mapping row lists
     * from /getAll instead.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "/api/data/format          | {\"name\":\"parquet\"}                              | /api/data/format        | name",
        "/api/data/container       | {\"name\":\"landing\"}                              | /api/data/container     | name",
        "/api/data/system          | {\"name\":\"billing\"}                              | /api/data/system        | name",
        "/classify/data/profile    | {\"name\":\"pii\"}                                  | /classify/data/profile  | name",
        "/api/profiler             | {\"dataLocation\":\"wh\",\"dataStore\":\"orders\"} | /api/profiler           | dataStore",
        "/api/activity             | {\"title\":\"login\",\"username\":\"ann\"}          | /api/activity           | title",
        "/api/SystemDto            | {\"name\":\"crm\"}                                  | /api/SystemDto          | name",
        "/api/dataMapping          | {\"name\":\"orders to dw\"}                         | /api/dataMapping/getAll | name",
        "/api/document/rule        | {\"template\":\"total > 0\"}                       | /api/document/rule      | template",
        "/api/formdata             | {\"formId\":3,\"query\":\"select 1\"}              | /api/formdata           | query",
        "/api/doctinstance         | {\"docId\":3,\"name\":\"copy\"}                    | /api/doctinstance       | name"})
    void savedEntityIsListed(String url, String body, String listUrl, String field) throws Exception {
        // The expected value is read from the same body that gets posted, so a row needs no
        // separate expectation. For the profiler row, field dataStore yields "orders"; for the
        // formdata row, field query yields "select 1".
        String value = new ObjectMapper().readTree(body).path(field).asText();
        // Only a 2xx status is required, so a controller answering either 200 or 201 passes; the
        // response body is not inspected here.
        mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content(body))
            .andExpect(status().is2xxSuccessful());
        // hasItem is used rather than an exact match because the list may already hold rows saved
        // earlier in the same database. The path expects each list endpoint to wrap its rows in a
        // data array.
        mvc.perform(get(listUrl).accept(MediaType.APPLICATION_JSON)).andExpect(jsonPath("$.data[*]." + field, hasItem(value)));
    }
}
