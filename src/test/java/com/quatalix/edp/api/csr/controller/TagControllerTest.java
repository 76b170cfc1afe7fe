/*
 * Walks one tag through its life on /api/tag: create by POST, bulk save through savelist, rename
 * by PUT, read by id, list all, and DELETE. The id read from the create response is reused by
 * every later call, so the steps must run in this order.
 */
package com.quatalix.edp.api.csr.controller;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;

/** CSR tags (007): create, save a list, update, get, list, delete. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class TagControllerTest {

	@Autowired
	private MockMvc mvc;

	@Test
	void tagsAreCreatedUpdatedListedAndDeleted() throws Exception {
		// The request holds only a name, yet the response must carry a non-empty created value, so
		// the server fills it in.
		String out = mvc.perform(post("/api/tag").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"urgent\"}"))
				.andExpect(jsonPath("$.status").value("SUCCESS")).andExpect(jsonPath("$.data.created").isNotEmpty())
				.andReturn().getResponse().getContentAsString();
		long id = new ObjectMapper().readTree(out).at("/data/id").asLong();
		// savelist takes a JSON array and answers with one saved tag per element, two here.
		mvc.perform(post("/api/tag/savelist").contentType(MediaType.APPLICATION_JSON).content("[{\"name\":\"legal\"},{\"name\":\"hr\"}]"))
				.andExpect(jsonPath("$.data", hasSize(2)));
		// PUT carries the id inside the body, not in the path.
		mvc.perform(put("/api/tag").contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + id + ",\"name\":\"very urgent\"}"))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		mvc.perform(get("/api/tag/" + id)).andExpect(jsonPath("$.data.name").value("very urgent"));
		// The full list includes the tags from savelist as well as the renamed one.
		mvc.perform(get("/api/tag")).andExpect(jsonPath("$.data[*].name", hasItem("legal")));
		mvc.perform(delete("/api/tag/" + id)).andExpect(jsonPath("$.status").value("SUCCESS"));
		// After deletion, fetching the same id must answer status FAIL.
		mvc.perform(get("/api/tag/" + id)).andExpect(jsonPath("$.status").value("FAIL"));
	}
}
