/*
 * Drives the SASL console routes with the admin/admin-secret PLAIN credentials against the local
 * brokers. Before each test, topic() connects the cluster and creates a fresh one-partition topic
 * by posting id 0 straight to /kafka/topic/approved, skipping the draft step; partition 0 is
 * therefore the only one the read tests use. Tests send through /sender and read back through
 * several routes or through STOMP via StompCapture on /edp/receiver. They also check that a SASL
 * user record can be changed only with the bearer token of the platform user it belongs to, with
 * tokens obtained from /register and /login.
 */
package com.quatalix.edp.kafka.sasl.controller;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.kafka.KafkaTestHosts;
import com.quatalix.edp.kafka.StompCapture;
import com.quatalix.edp.kafka.sasl.helper.UserEntity;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.test.web.servlet.MockMvc;

/** The SASL console (026): SASL users, topics, sending and reading with SASL PLAIN credentials (admin/admin-secret). */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class SaslConsoleTest {

	@Autowired
	private MockMvc mvc;
	@Autowired
	private ReceiverController receiver;
	@Autowired
	private SimpMessagingTemplate broker;

	/**
	 * Fresh for each test, so message counts and offsets start from an empty topic.
	 */
	private String topic;

	@BeforeEach
	void topic() throws Exception {
		KafkaTestHosts.connect(mvc);
		topic = "sasl-" + System.nanoTime();
		// The reply is not checked; a failed creation shows up later as failures in the tests.
		mvc.perform(post("/kafka/topic/approved").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":0,\"name\":\"" + topic + "\",\"numPartitions\":1,\"configs\":{}}"));
	}

	@Test
	void saslUsersAreSavedPerPlatformUser() throws Exception {
		// A fresh userId, so the list for it holds only the record saved here and data[0] is that
		// record.
		long userId = System.nanoTime();
		mvc.perform(post("/ssal/user").contentType(MediaType.APPLICATION_JSON)
				.content("{\"username\":\"admin\",\"password\":\"admin-secret\",\"userId\":" + userId + "}"))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		mvc.perform(get("/ssal/user/getAlluser").param("userId", "" + userId)).andExpect(jsonPath("$.data[0].username").value("admin"));
	}

	/**
	 * Registers and then logs in with the same body. If the user already exists, registration may
	 * fail, but login still succeeds with the same password. Returns the data.token value prefixed
	 * with "Bearer ".
	 */
	private String token(String username) throws Exception {
		String user = "{\"username\":\"" + username + "\",\"password\":\"pw\"}";
		mvc.perform(post("/register").contentType(MediaType.APPLICATION_JSON).content(user));
		String login = mvc.perform(post("/login").contentType(MediaType.APPLICATION_JSON).content(user)).andReturn().getResponse().getContentAsString();
		return "Bearer " + new ObjectMapper().readTree(login).at("/data/token").asText();
	}

	@Test
	void onlyItsOwnerUpdatesOrDeletesASaslUser() throws Exception {
		String owner = token("sasl-owner@example.com");
		String other = token("sasl-other@example.com");
		// /user with the owner's token returns that account, whose top-level id becomes the owner
		// of the SASL record.
		long userId = new ObjectMapper().readTree(mvc.perform(get("/user").header("Authorization", owner)).andReturn().getResponse().getContentAsString()).path("id").asLong();
		String saved = mvc.perform(post("/ssal/user").contentType(MediaType.APPLICATION_JSON)
				.content("{\"username\":\"admin\",\"password\":\"admin-secret\",\"userId\":" + userId + "}")).andReturn().getResponse().getContentAsString();
		// Reuses the saved record's id with a changed username and password, so the requests below
		// target that existing row.
		String record = "{\"id\":" + new ObjectMapper().readTree(saved).at("/data/id").asLong() + ",\"username\":\"changed\",\"password\":\"x\",\"userId\":" + userId + "}";
		// A non-owner's update is refused in the envelope (FAIL), but the delete below is refused
		// with HTTP 403, so the two checks differ.
		mvc.perform(put("/ssal/user").header("Authorization", other).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content(record))
				.andExpect(jsonPath("$.status").value("FAIL"));
		mvc.perform(delete("/ssal/user").header("Authorization", other).contentType(MediaType.APPLICATION_JSON).content(record))
				.andExpect(status().isForbidden());
		// After both refused calls the record must still hold the original username.
		mvc.perform(get("/ssal/user/getAlluser").param("userId", "" + userId)).andExpect(jsonPath("$.data[0].username").value("admin"));
		mvc.perform(put("/ssal/user").header("Authorization", owner).contentType(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON).content(record))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		// The owner's delete returns 200 and leaves the owner's list empty.
		mvc.perform(delete("/ssal/user").header("Authorization", owner).contentType(MediaType.APPLICATION_JSON).content(record))
				.andExpect(status().isOk());
		mvc.perform(get("/ssal/user/getAlluser").param("userId", "" + userId)).andExpect(jsonPath("$.data").isEmpty());
	}

	@Test
	void sentWithCredentialsIsReadBack() throws Exception {
		// The path carries topic, message, username and password in that order; the reply is not
		// checked.
		mvc.perform(put("/sender/" + topic + "/hello-sasl/admin/admin-secret"));
		mvc.perform(get("/kafka/topics").param("username", "admin").param("password", "admin-secret"))
				.andExpect(jsonPath("$.data[*].name", hasItem(topic)));
		// Reading from earliest reaches the one record sent above, however late the consumer
		// starts.
		mvc.perform(get("/getMessage").param("offset", "earliest").param("topic", topic).param("username", "admin")
				.param("password", "admin-secret")).andExpect(jsonPath("$.data", containsString("hello-sasl")));
		// One record on partition 0 sits at offset 0, so the end offset is 1. The parameter and
		// field names are written as the routes expect them.
		mvc.perform(get("/partition/offset").param("topic", topic).param("partationName", "0").param("username", "admin")
				.param("password", "admin-secret")).andExpect(jsonPath("$.data.endigOffset").value(1));
		mvc.perform(get("/partition/message").param("topic", topic).param("partationName", "0").param("beginnigOffset", "0")
				.param("username", "admin").param("password", "admin-secret"))
				.andExpect(jsonPath("$.data", containsString("hello-sasl")));
		// Ends the consumer that the reads above left running.
		mvc.perform(get("/stopconsumer")).andExpect(jsonPath("$.status").value("SUCCESS"));
	}

	@Test
	void senderClosesItsProducer() throws Exception {
		// Counts Kafka producer network threads before and after a send. Equal counts mean the
		// producer created for the send has ended by the time the request returns.
		long before = producerThreads();
		mvc.perform(put("/sender/" + topic + "/closed/admin/admin-secret"));
		assertEquals(before, producerThreads());
	}

	private static long producerThreads() {
		// Matches on the thread-name prefix the Kafka client gives each producer's network thread.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("kafka-producer-network-thread")).count();
	}

	@Test
	void receiverStreamsRecordsOverStomp() throws Exception {
		UserEntity user = new UserEntity();
		user.setTopic(topic);
		user.setUsername("admin");
		user.setPassword("admin-secret");
		// Subscribes to /edp/receiver through the messaging template; try-with-resources closes
		// the capture even if the test fails.
		try (StompCapture capture = new StompCapture(broker, "/edp/receiver")) {
			// Starts the streaming consumer directly on the controller bean rather than through
			// MockMvc.
			receiver.sendMessage(user);
			mvc.perform(put("/sender/" + topic + "/over-stomp/admin/admin-secret"));
			// Polls up to 60 times at 250 ms, about 15 seconds, stopping as soon as any payload
			// arrives.
			for (int i = 0; i < 60 && capture.payloads().isEmpty(); i++) {
				Thread.sleep(250);
			}
			assertTrue(capture.payloads().toString().contains("over-stomp"), capture.payloads().toString());
		} finally {
			// Stops the streaming consumer in finally, so it does not outlive a failed test.
			mvc.perform(get("/stop"));
		}
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		// The broker rejects the wrong password, and the route passes its authentication error
		// through in the message with status FAIL.
		mvc.perform(get("/getMessage").param("offset", "earliest").param("topic", topic).param("username", "admin")
				.param("password", "wrong")).andExpect(jsonPath("$.status").value("FAIL"))
				.andExpect(jsonPath("$.message", containsString("Authentication failed")));
	}
}
