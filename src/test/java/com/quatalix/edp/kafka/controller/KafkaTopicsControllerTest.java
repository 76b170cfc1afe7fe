/*
 * Drives the cluster and topic REST routes through MockMvc against live local brokers and
 * ZooKeeper, and checks the JSON replies. Before every test, KafkaTestHosts.connect supplies the
 * cluster id that the draft bodies and the topicsbrief queries carry. Creating a topic takes two
 * calls: draft posts to /kafka/topic and must come back UNAPPROVED, then approve posts the
 * returned id to /kafka/topic/approved, and the topic appears on the brokers only after that.
 * Topic names end in System.nanoTime() so that each run works on names of its own.
 */
package com.quatalix.edp.kafka.controller;

import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.kafka.KafkaTestHosts;
import com.quatalix.edp.kafka.config.Config;

import org.apache.zookeeper.Watcher.Event.EventType;
import org.apache.zookeeper.ZooKeeper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/** Cluster registry (/cluster) and topic administration (/kafka) against the local brokers. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class KafkaTopicsControllerTest {

	@Autowired
	private MockMvc mvc;

	/**
	 * Set again before each test by cluster(); draft and the topicsbrief queries send it as
	 * clusterId.
	 */
	private long clusterId;

	@BeforeEach
	void cluster() throws Exception {
		// Runs before every test, so each test starts with a connected cluster and takes its id
		// from connect's return value.
		clusterId = KafkaTestHosts.connect(mvc);
	}

	/**
	 * Builds the body by string concatenation, so name must not contain quotes or backslashes.
	 * Replication factor 3 and retention.ms 600000 are fixed here, and later assertions rely on
	 * both. The reply must have status UNAPPROVED, and its data.id is returned for approve.
	 */
	private long draft(String name, int partitions) throws Exception {
		String reply = mvc.perform(post("/kafka/topic").contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"" + name + "\",\"numPartitions\":" + partitions
						+ ",\"replicationFactor\":3,\"configs\":{\"retention.ms\":\"600000\"},\"clusterId\":" + clusterId + "}"))
				.andExpect(jsonPath("$.data.status").value("UNAPPROVED"))
				.andReturn().getResponse().getContentAsString();
		// path() returns a missing node instead of null, so a reply without data.id gives 0 rather
		// than throwing.
		return new ObjectMapper().readTree(reply).path("data").path("id").asLong();
	}

	/**
	 * Sends the draft id together with its name, partition count and configs, and matches the
	 * reply message exactly, character for character as the server writes it.
	 */
	private void approve(long id, String name, int partitions, String message) throws Exception {
		mvc.perform(post("/kafka/topic/approved").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":" + id + ",\"name\":\"" + name + "\",\"numPartitions\":" + partitions
						+ ",\"configs\":{\"retention.ms\":\"600000\"}}"))
				.andExpect(jsonPath("$.status").value("SUCCESS")).andExpect(jsonPath("$.message").value(message));
	}

	@Test
	void connectingAClusterPointsConfigAtIt() throws Exception {
		mvc.perform(get("/cluster/" + clusterId)).andExpect(jsonPath("$.message").value("cluster connected sucessfully"));
		// Config.brokerUrl and Config.clusterUrl are static fields that connecting the cluster
		// overwrites: three broker addresses and one ZooKeeper address.
		assertEquals("127.0.0.1:9092,127.0.0.1:9093,127.0.0.1:9094", Config.brokerUrl);
		assertEquals("127.0.0.1:2181", Config.clusterUrl);
		mvc.perform(get("/cluster/all")).andExpect(jsonPath("$.data[*].name", hasItem("local-test")));
	}

	@Test
	void connectingAnUnknownClusterFails() throws Exception {
		// Id -1 matches no registered cluster, so the envelope status is FAIL.
		mvc.perform(get("/cluster/-1")).andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void draftedTopicsAreCreatedOnApproval() throws Exception {
		String a = "orders-" + System.nanoTime();
		String b = "payments-" + System.nanoTime();
		long idA = draft(a, 2);
		long idB = draft(b, 1);
		approve(idA, a, 2, "topic created sucessfully");
		approve(idB, b, 1, "topic created sucessfully");
		// This route returns a bare boolean body, not the usual envelope, so the whole body is
		// compared.
		mvc.perform(get("/kafka/topics/" + a + "/exist")).andExpect(content().string("true"));
		// topicsbrief returns a top-level array. The filter yields a list, and value() passes when
		// that list holds the single matching status.
		mvc.perform(get("/kafka/topicsbrief").param("clusterId", "" + clusterId).param("userId", "1"))
				.andExpect(jsonPath("$[?(@.name == '" + b + "')].status").value("APPROVED"));
		// approving an existing topic again creates nothing
		approve(idB, b, 1, "topic already exists");
	}

	@Test
	void aTopicThatCannotBeCreatedStaysUnapproved() throws Exception {
		// The space makes the name one the broker refuses, because topic names allow only letters,
		// digits, '.', '_' and '-'.
		String t = "orders " + System.nanoTime();
		long id = draft(t, 1);
		mvc.perform(post("/kafka/topic/approved").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":" + id + ",\"name\":\"" + t + "\",\"numPartitions\":1,\"configs\":{}}"))
				.andExpect(jsonPath("$.status").value("FAIL"));
		// The failed creation must leave the drafted row UNAPPROVED rather than marking it
		// approved.
		mvc.perform(get("/kafka/topicsbrief").param("clusterId", "" + clusterId).param("userId", "1"))
				.andExpect(jsonPath("$[?(@.name == '" + t + "')].status").value("UNAPPROVED"));
	}

	@Test
	void topicConfigAndPartitionsChange() throws Exception {
		String t = "changes-" + System.nanoTime();
		approve(draft(t, 2), t, 2, "topic created sucessfully");
		// Raises retention.ms from the drafted 600000 to 900000, keeping 2 partitions.
		mvc.perform(put("/kafka/topic/config").contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"" + t + "\",\"numPartitions\":2,\"configs\":{\"retention.ms\":\"900000\"}}"))
				.andExpect(jsonPath("$.message").value("topic config update sucessfully"));
		// Grows the topic from 2 to 4 partitions through the single-topic route. The list route
		// below then takes it from 4 to 6.
		mvc.perform(put("/kafka/topic/partition").contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"" + t + "\",\"numPartitions\":4}"))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		mvc.perform(put("/kafka/topic/partitions").contentType(MediaType.APPLICATION_JSON)
				.content("[{\"name\":\"" + t + "\",\"numPartitions\":6}]"))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		// The final state combines all three changes: 6 partitions, the replication factor of 3
		// from the draft, and the updated retention.
		mvc.perform(get("/kafka/topics/" + t)).andExpect(jsonPath("$.partitionCount").value(6))
				.andExpect(jsonPath("$.replicationFactor").value(3))
				.andExpect(jsonPath("$.topicCustomConfigs['retention.ms']").value("900000"));
		// a count of 1 is refused before any call
		mvc.perform(put("/kafka/topic/partition").contentType(MediaType.APPLICATION_JSON)
				.content("{\"name\":\"" + t + "\",\"numPartitions\":1}"))
				.andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void approverSeesTheDraftsOfTheirAppsAsTheirs() throws Exception {
		// Registers a user, creates an app, and names that user as the app's approver. A topic
		// drafted under the app must then show as authorised when that user asks for it.
		ObjectMapper json = new ObjectMapper();
		String user = mvc.perform(post("/register").contentType(MediaType.APPLICATION_JSON)
				.content("{\"username\":\"approver" + System.nanoTime() + "@example.com\",\"password\":\"pw\"}"))
				.andReturn().getResponse().getContentAsString();
		long userId = json.readTree(user).path("data").path("id").asLong();
		String app = mvc.perform(post("/app/add").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"orders-app\"}"))
				.andReturn().getResponse().getContentAsString();
		long appId = json.readTree(app).path("data").path("id").asLong();
		mvc.perform(put("/app/update").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":" + appId + ",\"name\":\"orders-app\",\"approver\":[{\"id\":" + userId + "}]}"))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		String t = "drafted-" + System.nanoTime();
		// No replicationFactor is sent and the reply is not checked; only the authorised flag
		// below matters.
		mvc.perform(post("/kafka/topic").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"" + t
				+ "\",\"numPartitions\":2,\"configs\":{},\"clusterId\":" + clusterId + ",\"appId\":" + appId + "}"));
		mvc.perform(get("/kafka/topicsbrief").param("clusterId", "" + clusterId).param("userId", "" + userId))
				.andExpect(jsonPath("$[?(@.name == '" + t + "')].authorised").value(true));
	}

	@Test
	void preferredReplicaElectionIsRequestedInZooKeeper() throws Exception {
		String t = "elected-" + System.nanoTime();
		approve(draft(t, 2), t, 2, "topic created sucessfully");
		// A direct ZooKeeper client with a no-op default watcher and a 10000 ms session timeout.
		ZooKeeper zk = new ZooKeeper("127.0.0.1:2181", 10000, event -> { });
		try {
			CountDownLatch written = new CountDownLatch(1);
			// exists() sets a one-shot watch on the node. It is registered before the PUT so that
			// a node created during the request still counts down the latch.
			zk.exists("/admin/preferred_replica_election", e -> {
				if (e.getType() == EventType.NodeCreated) {
					written.countDown();
				}
			});
			// The body is the bare topic name as plain text, not JSON.
			mvc.perform(put("/kafka/partitions/preferredReplica").contentType(MediaType.TEXT_PLAIN).content(t))
					.andExpect(jsonPath("$.status").value("SUCCESS"));
			// Waits up to 10 seconds for the node to be created; a timeout returns false and fails
			// the test.
			assertTrue(written.await(10, TimeUnit.SECONDS));
		} finally {
			// Closing in finally ends the ZooKeeper session even when an assertion fails.
			zk.close();
		}
	}

	@Test
	void reassignmentPlanPutsEachPartitionOnTheGivenBrokers() throws Exception {
		String t = "moved-" + System.nanoTime();
		approve(draft(t, 2), t, 2, "topic created sucessfully");
		// Asks for a plan that spreads the topic over brokers 0, 1 and 2.
		String reply = mvc.perform(post("/kafka/partitions/reassign/generate").contentType(MediaType.APPLICATION_JSON)
				.content("{\"topics\":[\"" + t + "\"],\"brokers\":[0,1,2]}")).andReturn().getResponse().getContentAsString();
		ObjectMapper json = new ObjectMapper();
		// The reply is a JSON array whose first element is a string that holds another JSON
		// document, so it is parsed twice before reading partitions.
		JsonNode partitions = json.readTree(json.readTree(reply).get(0).asText()).path("partitions");
		// One plan entry per partition: the topic was created with 2. Each entry lists 3 replicas,
		// one per given broker.
		assertEquals(2, partitions.size());
		for (JsonNode partition : partitions) {
			assertEquals(t, partition.path("topic").asText());
			assertEquals(3, partition.path("replicas").size());
		}
	}
}
