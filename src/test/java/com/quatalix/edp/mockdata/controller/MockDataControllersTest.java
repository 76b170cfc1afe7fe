/*
 * Builds mock-data setup through the REST routes and checks the generated output. A category holds
 * two sub-categories with two values each. A profile gets two fields whose type string is a
 * sub-category id, which ties each output column to its pool of values. /generate/data then yields
 * rows as JSON and CSV, checked for row count, header, byte length and non-ASCII values decoded as
 * UTF-8.
 */
package com.quatalix.edp.mockdata.controller;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.isOneOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;

/** Mock data (028): sample values by sub-category, a profile of fields, and generated rows as UTF-8 JSON and CSV. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class MockDataControllersTest {

	@Autowired
	private MockMvc mvc;

	/**
	 * Shared by postJson and the assertions; it holds no per-test state.
	 */
	private final ObjectMapper json = new ObjectMapper();

	/**
	 * Posts JSON, requires an envelope status of SUCCESS, and returns the data node. get() returns
	 * null when data is missing, so a caller's .get("id") would then throw.
	 */
	private JsonNode postJson(String url, String body) throws Exception {
		String out = mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(body))
				.andExpect(jsonPath("$.status").value("SUCCESS")).andReturn().getResponse().getContentAsString();
		return json.readTree(out).get("data");
	}

	@Test
	void rowsAreGeneratedFromAProfileOfTwoFields() throws Exception {
		long category = postJson("/mockdata/category/add", "{\"name\":\"people\"}").get("id").asLong();
		long names = postJson("/subCategory/add", "{\"name\":\"first names\",\"categoryId\":" + category + "}").get("id").asLong();
		long cities = postJson("/subCategory/add", "{\"name\":\"cities\",\"categoryId\":" + category + "}").get("id").asLong();
		// /data/add takes an array. The city values contain non-ASCII letters so that the output
		// encoding is tested.
		postJson("/data/add", "[{\"subCategoryId\":" + names + ",\"data\":\"Ann\"},{\"subCategoryId\":" + names + ",\"data\":\"Bob\"},"
				+ "{\"subCategoryId\":" + cities + ",\"data\":\"Tromsø\"},{\"subCategoryId\":" + cities + ",\"data\":\"Malmö\"}]");
		long profile = postJson("/profile/add", "{\"name\":\"customers\"}").get("id").asLong();
		// Each field's type is a sub-category id written as a string: firstName draws from the
		// names pool, city from the cities pool.
		postJson("/fields/add", "[{\"profileId\":" + profile + ",\"name\":\"firstName\",\"type\":\"" + names + "\"},"
				+ "{\"profileId\":" + profile + ",\"name\":\"city\",\"type\":\"" + cities + "\"}]");

		// JSON comes back as a bare array download, not an envelope, with a fixed attachment
		// filename.
		MockHttpServletResponse download = mvc.perform(get("/generate/data").param("profileId", String.valueOf(profile)).param("noOfRow", "3").param("format", "JSON"))
				.andExpect(header().string("Content-Disposition", "attachment; filename=\"Mock-Data.json\""))
				.andExpect(jsonPath("$", hasSize(3))).andExpect(jsonPath("$[0].firstName", isOneOf("Ann", "Bob"))).andReturn().getResponse();
		// Content-Length must count bytes, not characters. ø and ö each take two bytes in UTF-8,
		// so a character count would come out short.
		assertEquals(download.getContentLength(), download.getContentAsByteArray().length);
		// Decodes explicitly as UTF-8 so the non-ASCII city names compare correctly.
		assertTrue(new String(download.getContentAsByteArray(), StandardCharsets.UTF_8).matches(".*\"city\":\"(Tromsø|Malmö)\".*"));

		// trim drops the trailing newline, and the split accepts both \r\n and \n line ends. A
		// header plus 2 rows gives 3 lines.
		String[] csv = new String(mvc.perform(get("/generate/data").param("profileId", String.valueOf(profile)).param("noOfRow", "2").param("format", "CSV"))
				.andReturn().getResponse().getContentAsByteArray(), StandardCharsets.UTF_8).trim().split("\r?\n");
		assertEquals("firstName,city", csv[0]);
		assertEquals(3, csv.length);
		assertTrue(csv[1].matches("(Ann|Bob),(Tromsø|Malmö)"), csv[1]);

		// Preview, unlike the download, is wrapped in the envelope with the rows under data.
		mvc.perform(get("/generate/data/preview").param("profileId", String.valueOf(profile)).param("noOfRow", "2"))
				.andExpect(jsonPath("$.status").value("SUCCESS")).andExpect(jsonPath("$.data", hasSize(2)));
		mvc.perform(get("/fields/download")).andExpect(jsonPath("$[*].name", hasItem("firstName")));
		mvc.perform(get("/mockdata/category/all")).andExpect(jsonPath("$.data[*].name", hasItem("people")));
	}

	@Test
	void aCategoryWithoutSubCategoriesFindsNone() throws Exception {
		// Id 987654 has no sub-categories, so the route answers FAIL with this exact message.
		mvc.perform(get("/subCategory/get").param("id", "987654")).andExpect(jsonPath("$.status").value("FAIL"))
				.andExpect(jsonPath("$.message").value("No data found."));
	}
}
