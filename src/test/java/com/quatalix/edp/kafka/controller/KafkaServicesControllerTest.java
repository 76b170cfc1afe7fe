/*
 * Exercises the KSQL proxy, the alert and Prometheus proxies, stream applications and workflows
 * against the local hosts. KSQL statements go through MockMvc, but select queries are called on
 * the controller directly. Their rows are read from what it pushes to the /edp/query STOMP
 * destination, collected by StompCapture on this context's broker. Each test connects the cluster
 * first, and names built from System.nanoTime keep streams, topics and users apart across runs.
 */
package com.quatalix.edp.kafka.controller;

import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.IOException;
import java.net.BindException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Properties;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.kafka.KafkaTestHosts;
import com.quatalix.edp.kafka.StompCapture;
import com.quatalix.edp.kafka.entity.KsqlSelectQuery;
import com.quatalix.edp.kafka.entity.Workflow;
import com.quatalix.edp.kafka.service.WorkflowService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.test.web.servlet.MockMvc;

import standin.PrometheusStandIn;

/** The KSQL proxy and its STOMP stream, the alert service and Prometheus proxies, stream applications and workflows. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class KafkaServicesControllerTest {

	@Autowired
	private MockMvc mvc;
	/**
	 * Called directly rather than through MockMvc: the tests read select results from the STOMP
	 * capture, not from a reply.
	 */
	@Autowired
	private KafkaKSqlController ksql;
	@Autowired
	private WorkflowService workflows;
	@Autowired
	private SimpMessagingTemplate broker;

	@BeforeEach
	void cluster() throws Exception {
		KafkaTestHosts.connect(mvc);
	}

	@Test
	void ksqlStatementsAndStreamingQuery() throws Exception {
		String topic = "views-" + System.nanoTime();
		String stream = "VIEWS" + System.nanoTime();
		mvc.perform(post("/kafka/topic/approved").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":0,\"name\":\"" + topic + "\",\"numPartitions\":1,\"configs\":{}}"));
		// The JSON message goes in as a URI variable, so its braces and quotes are encoded into
		// the path instead of being read as a template.
		mvc.perform(put("/sender/" + topic + "/{m}", "{\"userid\":\"u1\",\"viewtime\":7}"));
		// Declares a JSON stream with two columns over the topic just written to; both the reply
		// and its first command status must be SUCCESS.
		mvc.perform(post("/ksql").contentType(MediaType.APPLICATION_JSON).content("{\"ksql\":\"CREATE STREAM " + stream
				+ " (viewtime BIGINT, userid VARCHAR) WITH (KAFKA_TOPIC='" + topic + "', VALUE_FORMAT='JSON');\"}"))
				.andExpect(jsonPath("$.status").value("SUCCESS"))
				.andExpect(jsonPath("$.data[0].commandStatus.status").value("SUCCESS"));
		KsqlSelectQuery query = new KsqlSelectQuery();
		query.setKsql("SELECT userid, viewtime FROM " + stream + " LIMIT 1;");
		Properties props = new Properties();
		// earliest lets the query see the message that was sent before the query started.
		props.put("ksql.streams.auto.offset.reset", "earliest");
		query.setStreamsProperties(props);
		try (StompCapture capture = new StompCapture(broker, "/edp/query")) {
			// Runs on this thread, and the payloads are read right after it returns with no wait.
			// The row u1,7 and the Limit Reached message must therefore already have been pushed,
			// in that order.
			ksql.executeSelectQuery(query);
			assertTrue(capture.payloads().get(0).contains("[\"u1\",7]"), capture.payloads().toString());
			assertTrue(capture.payloads().get(1).contains("Limit Reached"));
		}
		// two streams without a limit run at once: /ksql/stop ends both
		query.setKsql("SELECT userid FROM " + stream + ";");
		try (StompCapture capture = new StompCapture(broker, "/edp/query")) {
			Thread[] streams = new Thread[2];
			for (int i = 0; i < streams.length; i++) {
				streams[i] = new Thread(() -> {
					try {
						ksql.executeSelectQuery(query);
					} catch (IOException stopped) {
						// the stop closed the connection
					}
				});
				// Daemon threads cannot keep the JVM alive if a stream never ends.
				streams[i].setDaemon(true);
				streams[i].start();
			}
			// Waits up to 60 times 250 ms, 15 s, for one row from each stream, since the topic
			// holds a single message.
			for (int i = 0; i < 60 && capture.payloads().size() < 2; i++) {
				Thread.sleep(250);
			}
			assertEquals(2, capture.payloads().size(), capture.payloads().toString());
			// One stop request must end both streams: each thread gets 10 s to finish after it.
			mvc.perform(put("/ksql/stop"));
			for (Thread t : streams) {
				t.join(10000);
				assertFalse(t.isAlive());
			}
		}
		// an unknown stream is the KSQL server's error, reported as FAIL
		mvc.perform(post("/ksql").contentType(MediaType.APPLICATION_JSON).content("{\"ksql\":\"DESCRIBE NOSUCHSTREAM;\"}"))
				.andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void alertTriggersAreKeptByTheAlertService() throws Exception {
		String reply = mvc.perform(post("/alert/trigger").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"lag-high\"}"))
				.andExpect(jsonPath("$.status").value("SUCCESS")).andReturn().getResponse().getContentAsString();
		// The guid of the new trigger is taken from the reply's data and used by every later
		// check.
		String guid = new ObjectMapper().readTree(reply).path("data").path("guid").asText();
		mvc.perform(get("/alert/triggers")).andExpect(jsonPath("$.data[*].guid", hasItem(guid)));
		// With limit 1 the history must start with the trigger just added.
		mvc.perform(get("/alert/history").param("limit", "1")).andExpect(jsonPath("$.data[0].guid").value(guid));
		// Deleting the trigger also checks the delete endpoint and leaves no trigger behind for
		// later runs.
		mvc.perform(delete("/alert/trigger/" + guid)).andExpect(jsonPath("$.status").value("SUCCESS"));
	}

	@Test
	void prometheusRangeQuery() throws Exception {
		try {
			// Starts a Prometheus server on 9090 over the brokers at 9092; a BindException means
			// the port is already served.
			PrometheusStandIn.start(9090, "127.0.0.1:9092", 1);
		} catch (BindException alreadyUp) {
			// the stand-in launcher runs it already
		}
		// Waiting 2.5 s places the range queried below, from two seconds ago to now in one-second
		// steps, after the server started.
		Thread.sleep(2500);
		long now = System.currentTimeMillis() / 1000;
		// The first sample of kafka_brokers is expected to read 3.0, matching the three local
		// brokers, with the value given as a string.
		mvc.perform(get("/api").param("query", "kafka_brokers").param("start", "" + (now - 2)).param("end", "" + now).param("step", "1"))
				.andExpect(jsonPath("$.data.status").value("success"))
				.andExpect(jsonPath("$.data.data.result[0].metric.__name__").value("kafka_brokers"))
				.andExpect(jsonPath("$.data.data.result[0].values[0][1]").value("3.0"));
		// a timestamp with a zone offset keeps its plus sign
		String start = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(Instant.ofEpochSecond(now - 2).atOffset(ZoneOffset.ofHours(1)));
		mvc.perform(get("/api").param("query", "kafka_brokers").param("start", start).param("end", "" + now).param("step", "1"))
				.andExpect(jsonPath("$.data.data.result[0].values[0][1]").value("3.0"));
	}

	@Test
	void streamApplicationsOfAUser() throws Exception {
		// System.nanoTime serves as a user id that no earlier run has used.
		long user = System.nanoTime();
		mvc.perform(post("/app/add").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"app\",\"userId\":" + user + "}"))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		mvc.perform(get("/app/findByUser").param("userid", "" + user)).andExpect(jsonPath("$.data[0].name").value("app"));
	}

	@Test
	void workflowRunsItsStreamStepOnKsql() throws Exception {
		String stream = "WF" + System.nanoTime();
		Workflow wf = new Workflow();
		wf.setName("wf");
		// The topology is a single STREAM step whose properties give the stream name, its fields,
		// its topic and its format.
		wf.setTopology("[{\"type\":\"STREAM\",\"sequenceNumber\":1,\"properties\":{\"name\":\"" + stream
				+ "\",\"fields\":\"id INT, name VARCHAR\",\"topic\":\"wf-topic\",\"format\":\"JSON\"}}]");
		// The workflow is saved first so that /workflow/run can be given its generated id.
		wf = workflows.save(wf);
		String reply = mvc.perform(get("/workflow/run").param("id", "" + wf.getId()))
				.andReturn().getResponse().getContentAsString();
		// The reply must name the stream's create path, and data must hold exactly one entry for
		// the single step.
		assertTrue(reply.contains("stream/" + stream + "/create"), reply);
		assertEquals(1, new ObjectMapper().readTree(reply).path("data").size());
	}
}
