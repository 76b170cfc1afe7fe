/*
 * Drives the schema REST endpoints through MockMvc against the full application. A schema is
 * posted as a draft, its status is changed with PUT /api/status, and it is then registered with
 * POST /api/create/{name}/{id}. Registration fails while the record is a draft or rejected and
 * succeeds once it is approved, giving version 1 of the subject; the registered schema can then be
 * read back, listed, given a compatibility level and checked for compatibility. Each test builds
 * its subject name with System.nanoTime so it starts on a fresh subject, and
 * KafkaTestHosts.connect runs with the same MockMvc before each test.
 */
package com.quatalix.edp.schemareg.controller;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.kafka.KafkaTestHosts;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/** Schema drafts, approval and registration in the Schema Registry (033 SchemaController). */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class SchemaControllerTest {

	/**
	 * An Avro record schema with one long field id, its quotes escaped with a backslash so that
	 * the text can sit inside the quoted schemaDetail value of a JSON request body.
	 */
	private static final String SCHEMA = "{\\\"type\\\":\\\"record\\\",\\\"name\\\":\\\"Order\\\",\\\"fields\\\":[{\\\"name\\\":\\\"id\\\",\\\"type\\\":\\\"long\\\"}]}";

	@Autowired
	private MockMvc mvc;

	@BeforeEach
	void cluster() throws Exception {
		KafkaTestHosts.connect(mvc);
	}

	@Test
	void draftIsRegisteredOnlyAfterApproval() throws Exception {
		String name = "orders-" + System.nanoTime() + "-value";
		String draft = mvc.perform(post("/api/create").contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"" + name + "\",\"schemaDetail\":\"" + SCHEMA + "\",\"createdBy\":\"u1\"}"))
				.andExpect(jsonPath("$.data.status").value("DRAFT")).andReturn().getResponse().getContentAsString();
		// The draft's id is read from data.id; asLong gives 0 when the path is missing, in which
		// case the later calls would address a record that does not exist.
		long id = new ObjectMapper().readTree(draft).path("data").path("id").asLong();
		// a draft is not registered
		mvc.perform(post("/api/create/" + name + "/" + id)).andExpect(jsonPath("$.status").value("FAIL"));
		// Approval is the step that allows registration; the response returns the new status.
		mvc.perform(put("/api/status").param("status", "APPROVED").param("name", name).param("id", "" + id).param("comment", "ok"))
				.andExpect(jsonPath("$.data.status").value("APPROVED"));
		// A subject registered for the first time gets version 1, which the next lookup uses.
		mvc.perform(post("/api/create/" + name + "/" + id)).andExpect(jsonPath("$.data.subject").value(name))
				.andExpect(jsonPath("$.data.version").value(1));
		// Reading version 1 of the subject returns the stored record with the same id and approved
		// status, and the latest lookup below resolves to that same record.
		mvc.perform(get("/api/db/schema/" + name + "/1")).andExpect(jsonPath("$.data.id").value((int) id))
				.andExpect(jsonPath("$.data.status").value("APPROVED"));
		mvc.perform(get("/api/getAllSchema")).andExpect(jsonPath("$.data", hasItem(name)));
		mvc.perform(get("/api/latest/" + name + "/latest")).andExpect(jsonPath("$.data.id").value((int) id))
				.andExpect(jsonPath("$.data.status").value("APPROVED"));
	}

	/**
	 * Creates a draft without createdBy and returns its id without checking the response status;
	 * used by tests that only need an existing draft.
	 */
	private long draft(String name) throws Exception {
		String draft = mvc.perform(post("/api/create").contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"" + name + "\",\"schemaDetail\":\"" + SCHEMA + "\"}")).andReturn().getResponse().getContentAsString();
		return new ObjectMapper().readTree(draft).path("data").path("id").asLong();
	}

	@Test
	void rejectedDraftIsNotRegistered() throws Exception {
		String name = "rejected-" + System.nanoTime();
		long id = draft(name);
		// The response to the status change is not checked; the FAIL on registration is what shows
		// that the rejected record stays unregistered.
		mvc.perform(put("/api/status").param("status", "REJECTED").param("name", name).param("id", "" + id).param("comment", "no"));
		mvc.perform(post("/api/create/" + name + "/" + id)).andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void compatibilityConfigAndCheck() throws Exception {
		String name = "compat-" + System.nanoTime();
		long id = draft(name);
		mvc.perform(put("/api/status").param("status", "APPROVED").param("name", name).param("id", "" + id).param("comment", "ok"));
		mvc.perform(post("/api/create/" + name + "/" + id));
		// FULL requires the new schema to read old data and the old schema to read new data, which
		// the two checks below test against the latest registered version.
		mvc.perform(put("/api/config/" + name).contentType(MediaType.APPLICATION_JSON).content("{\"compatibility\":\"FULL\"}"));
		mvc.perform(get("/api/config/" + name)).andExpect(jsonPath("$.data.compatibilityLevel").value("FULL"));
		// The added schema keeps id and adds a string field note with a default, so each schema
		// can read the other's records and the check reports true.
		String added = "{\"schema\":\"{\\\"type\\\":\\\"record\\\",\\\"name\\\":\\\"Order\\\",\\\"fields\\\":[{\\\"name\\\":\\\"id\\\","
				+ "\\\"type\\\":\\\"long\\\"},{\\\"name\\\":\\\"note\\\",\\\"type\\\":\\\"string\\\",\\\"default\\\":\\\"\\\"}]}\"}";
		mvc.perform(post("/api/compatibility/" + name + "/latest").contentType(MediaType.APPLICATION_JSON).content(added))
				.andExpect(jsonPath("$.data.is_compatible").value(true));
		// Renaming id to key and dropping note leaves a field key with no default, so the new
		// schema cannot read records written with the old one and the check reports false.
		String renamed = added.replace("\\\"id\\\"", "\\\"key\\\"").replace(",{\\\"name\\\":\\\"note\\\",\\\"type\\\":\\\"string\\\",\\\"default\\\":\\\"\\\"}", "");
		mvc.perform(post("/api/compatibility/" + name + "/latest").contentType(MediaType.APPLICATION_JSON).content(renamed))
				.andExpect(jsonPath("$.data.is_compatible").value(false));
	}
}
