/*
 * Runs one round trip per data science resource through MockMvc. Each round trip posts a body,
 * reads it back by id, compares every sent field, lists the collection, optionally finds by a
 * query parameter, deletes, and then expects the id to answer FAIL. The parameterized table gives
 * three things per resource: its path, a JSON body written with single quotes, and an optional
 * name=value pair for its find endpoint. Widget comments have their own shape: they are listed by
 * a widgetId parameter and deleted with a commentId parameter. A separate test expects the panel
 * type listing to answer FAIL when nothing is stored.
 */
package com.quatalix.edp.catalog.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The data science catalog's CRUD resources (005): save, read by id with what was sent, find by their key, delete;
 * a deleted or unknown id answers FAIL.
 */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class DataScienceCrudControllerTest {

	/**
	 * One mapper is shared by the tests here, for reading responses and for turning the table's
	 * bodies into trees.
	 */
	private final ObjectMapper json = new ObjectMapper();

	@Autowired
	private MockMvc mvc;

	/**
	 * JUnit's default CSV quote is the single quote, so setting it to a double quote lets the
	 * single-quoted JSON pass through untouched. Columns split on |, and an empty third column
	 * reaches the method as null.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', quoteCharacter = '"', value = {
			"/api/glossary/approval         | {}                                   |",
			"/api/extractor                 | {'name':'invoices'}                  |",
			"/api/extractor/rule            | {'rule':'total > 0','extractorId':7}| extractorId=7",
			"/api/data/Environment          | {'name':'dev','stage':'test'}        |",
			"/api/Environment/profile       | {'name':'spark','env':'dev'}         | env=dev",
			"/classify/image/profile        | {'name':'faces'}                     |",
			"/classify/video/profile        | {'name':'clips'}                     |",
			"/classify/voice/profile        | {'name':'calls'}                     |",
			"/classify/text/profile         | {'name':'invoices-tp'}               |",
			"/api/mlModel                   | {'name':'forest','language':'python'}|",
			"/api/mlModel/instance          | {'name':'forest'}                    | name=forest",
			"/api/mlModel/service           | {'model':'forest'}                   | model=forest",
			"/api/mlModel/validation/instance | {'model':'forest'}                 | model=forest",
			"/new/api/user/project          | {'name':'churn'}                     |",
			"/api/user/project/user         | {'project':'churn','user':'ann'}     | project=churn",
			"/api/notbook/project           | {'name':'churn'}                     |",
			"/api/profiler/profile          | {'name':'daily'}                     |",
			"/api/profiler/rule             | {'name':'nulls','profileId':3}       | profileId=3",
			"/api/profiler/store            | {'profileName':'daily'}              | profile=daily",
			"/classify/doc                  | {'profileId':4,'profile':'contracts','content':'Net 30 days'}| profileId=4",
			"/classify/voice/speaker        | {'voiceProfileId':5,'name':'Ann'}    | profileId=5",
			"/classify/voice/transcript     | {'voiceProfileId':5,'text':'hello'}  | profileId=5" })
	void savedEntityIsReadFoundAndDeleted(String path, String body, String find) throws Exception {
		// Single quotes become double quotes to make the body valid JSON; for example,
		// {'name':'dev'} becomes {"name":"dev"}.
		String saved = mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
				.content(body.replace('\'', '"'))).andExpect(jsonPath("$.status").value("SUCCESS"))
				.andReturn().getResponse().getContentAsString();
		// The new id from data.id drives the read, find and delete steps below.
		long id = json.readTree(saved).path("data").path("id").asLong();
		// Only the data node of the read envelope is kept, and each check that follows runs
		// against it.
		JsonNode read = json.readTree(mvc.perform(get(path + "/" + id).accept(MediaType.APPLICATION_JSON))
				.andExpect(jsonPath("$.status").value("SUCCESS")).andReturn().getResponse().getContentAsString()).path("data");
		assertEquals(id, read.path("id").asLong());
		// Each sent field must come back with the same text. Because asText is used, the number 7
		// and the string "7" compare equal. The field name is the failure message.
		json.readTree(body.replace('\'', '"')).fields().forEachRemaining(sent -> assertEquals(sent.getValue().asText(), read.path(sent.getKey()).asText(), sent.getKey()));
		// The bare path must list an array; its contents are not checked.
		mvc.perform(get(path).accept(MediaType.APPLICATION_JSON)).andExpect(jsonPath("$.data").isArray());
		// Rows with no find column skip this step, since find is then null.
		if (find != null) {
			// find holds one pair; for example, model=forest becomes parameter model with value
			// forest, and the saved row must be the first match.
			String[] param = find.split("=");
			mvc.perform(get(path + "/find").param(param[0], param[1]).accept(MediaType.APPLICATION_JSON))
					.andExpect(jsonPath("$.status").value("SUCCESS")).andExpect(jsonPath("$.data[0].id").value(id));
		}
		// Deleting by id must succeed before the final read.
		mvc.perform(delete(path + "/" + id)).andExpect(jsonPath("$.status").value("SUCCESS"));
		// Once deleted, the id reads as FAIL in the envelope rather than as an HTTP error.
		mvc.perform(get(path + "/" + id).accept(MediaType.APPLICATION_JSON)).andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void widgetCommentsAreListedByWidget() throws Exception {
		// The comment is saved under widget 9, which the later list and update calls use.
		String saved = mvc.perform(post("/widget/comment").contentType(MediaType.APPLICATION_JSON)
				.content("{\"widgetId\":9,\"comment\":\"check the totals\"}")).andExpect(jsonPath("$.status").value("SUCCESS"))
				.andReturn().getResponse().getContentAsString();
		long id = json.readTree(saved).path("data").path("id").asLong();
		// Listing goes by a widgetId query parameter rather than a path segment, and the saved
		// text comes back unchanged.
		mvc.perform(get("/widget/comment/getByWidgetId").param("widgetId", "9")).andExpect(jsonPath("$.data[0].id").value(id))
				.andExpect(jsonPath("$.data[0].comment").value("check the totals"));
		// The update sends only id and widgetId, and the test checks only that it succeeds.
		mvc.perform(put("/widget/comment").contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + id + ",\"widgetId\":9}"))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		// Delete takes the id as a commentId parameter on the bare path, unlike the path-style
		// deletes in the table test.
		mvc.perform(delete("/widget/comment").param("commentId", String.valueOf(id))).andExpect(jsonPath("$.status").value("SUCCESS"));
		// With its only comment gone, widget 9 lists nothing, and that answers FAIL.
		mvc.perform(get("/widget/comment/getByWidgetId").param("widgetId", "9")).andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void panelTypesWithNoneStoredAnswerFail() throws Exception {
		// With no panel types stored, the listing answers FAIL rather than an empty array.
		mvc.perform(get("/api/panel/type").accept(MediaType.APPLICATION_JSON)).andExpect(jsonPath("$.status").value("FAIL"));
	}
}
