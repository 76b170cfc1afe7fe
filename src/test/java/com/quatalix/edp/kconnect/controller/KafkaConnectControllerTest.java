/*
 * Runs a file sink connector through its whole lifecycle via the Connect proxy routes against the
 * local worker, after connecting the cluster before each test: create, list, inspect, pause,
 * resume, restart, list plugins, delete, and confirm it is gone. The nanoTime suffix gives each
 * run a connector name of its own.
 */
package com.quatalix.edp.kconnect.controller;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.kafka.KafkaTestHosts;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/** The Kafka Connect proxy (027). */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class KafkaConnectControllerTest {

	@Autowired
	private MockMvc mvc;

	@BeforeEach
	void cluster() throws Exception {
		KafkaTestHosts.connect(mvc);
	}

	@Test
	void connectorLifecycle() throws Exception {
		String name = "sink-" + System.nanoTime();
		// PUT on the name creates the connector with this config, and the reply echoes the name
		// taken from the path.
		mvc.perform(put("/connector/" + name).contentType(MediaType.APPLICATION_JSON)
				.content("{\"connector.class\":\"org.apache.kafka.connect.file.FileStreamSinkConnector\",\"topics\":\"t\",\"file\":\"/tmp/sink.txt\"}"))
				.andExpect(jsonPath("$.data.name").value(name));
		mvc.perform(get("/connectors")).andExpect(jsonPath("$.data", hasItem(name)));
		// The worker reports the type as sink because the class is a sink connector.
		mvc.perform(get("/connector/" + name)).andExpect(jsonPath("$.data.type").value("sink"));
		mvc.perform(put("/connector/" + name + "/pause")).andExpect(jsonPath("$.status").value("SUCCESS"));
		mvc.perform(put("/connector/" + name + "/resume")).andExpect(jsonPath("$.status").value("SUCCESS"));
		mvc.perform(put("/connector/" + name + "/restart")).andExpect(jsonPath("$.status").value("SUCCESS"));
		// The plugin list sits under the /connector/ prefix and must include the class used above.
		mvc.perform(get("/connector/connector-plugins"))
				.andExpect(jsonPath("$.data[*].class", hasItem("org.apache.kafka.connect.file.FileStreamSinkConnector")));
		mvc.perform(delete("/connector/" + name)).andExpect(jsonPath("$.status").value("SUCCESS"));
		// not(hasItem) confirms the delete took effect on the worker, not only in the reply.
		mvc.perform(get("/connectors")).andExpect(jsonPath("$.data", not(hasItem(name))));
		// an unknown connector is the worker's 404, reported as FAIL
		mvc.perform(get("/connector/" + name)).andExpect(jsonPath("$.status").value("FAIL"));
	}
}
