/*
 * Drives the Kafka security endpoints through MockMvc against the local cluster. It covers ACLs
 * added with the ACL tool's own arguments or by a form under /acls, ACLs that pass through a draft
 * and an approval under /newacls, and client quotas under /qouta, which are checked directly in
 * ZooKeeper. Before each test the hosts are started if needed, and the cluster is registered once
 * per JVM and connected. Names built from System.nanoTime keep runs that share the same ZooKeeper
 * data from colliding.
 */
package com.quatalix.edp.kafka.controller;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.kafka.KafkaTestHosts;

import org.apache.zookeeper.ZooKeeper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/** ACLs through the broker authorizer (/acls), through the admin client with approval (/newacls), and quotas. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class KafkaAclsAndQuotaTest {

	@Autowired
	private MockMvc mvc;

	@BeforeEach
	void cluster() throws Exception {
		KafkaTestHosts.connect(mvc);
	}

	@Test
	void aclCommandAddsAndServiceRemoves() throws Exception {
		String topic = "acl-" + System.nanoTime();
		// The aclCommand array is the ACL tool's command line; zookeeper.connect points its
		// authorizer at the local ZooKeeper on 2181.
		mvc.perform(post("/acls/add").contentType(MediaType.APPLICATION_JSON).content("{\"aclCommand\":["
				+ "\"--authorizer-properties\",\"zookeeper.connect=127.0.0.1:2181\",\"--add\",\"--allow-principal\","
				+ "\"User:alice\",\"--operation\",\"Read\",\"--topic\",\"" + topic + "\"]}"))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		mvc.perform(get("/acls/get/Topic/" + topic))
				.andExpect(jsonPath("$.data", hasItem(containsString("User:alice has Allow permission for operations: Read"))));
		mvc.perform(post("/acls/addacls").contentType(MediaType.APPLICATION_JSON).content("{\"resourceType\":\"Topic\","
				+ "\"resourceName\":\"" + topic + "\",\"userName\":\"bob\",\"permission\":\"Deny\",\"host\":\"*\",\"operation\":\"Write\"}"))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		// Listing by user groups entries under a resourceType:patternType:name key, here
		// Topic:LITERAL followed by the topic.
		mvc.perform(get("/acls/get/bob")).andExpect(jsonPath("$.data['Topic:LITERAL:" + topic + "'][0]",
				containsString("User:bob has Deny permission for operations: Write")));
		// The same request with permission allow in lower case and operation Read is expected to
		// FAIL, while Deny in title case above succeeded.
		mvc.perform(post("/acls/addacls").contentType(MediaType.APPLICATION_JSON).content("{\"resourceType\":\"Topic\","
				+ "\"resourceName\":\"" + topic + "\",\"userName\":\"bob\",\"permission\":\"allow\",\"host\":\"*\",\"operation\":\"Read\"}"))
				.andExpect(jsonPath("$.status").value("FAIL"));
		mvc.perform(delete("/acls/delete/Topic/" + topic)).andExpect(jsonPath("$.status").value("SUCCESS"));
		// Once the topic's ACLs are deleted, listing them reports FAIL rather than an empty
		// success.
		mvc.perform(get("/acls/get/Topic/" + topic)).andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void badAclCommandArgumentsFailWithoutStoppingTheService() throws Exception {
		// The arguments lack the authorizer properties and a principal; the reply must carry the
		// tool's exit status 1 in its message.
		mvc.perform(post("/acls/add").contentType(MediaType.APPLICATION_JSON).content("{\"aclCommand\":[\"--add\",\"--topic\",\"x\"]}"))
				.andExpect(jsonPath("$.status").value("FAIL"))
				.andExpect(jsonPath("$.message").value("AclCommand exited with status 1."));
	}

	@Test
	void approvedAclIsCreatedListedAndDeleted() throws Exception {
		String topic = "newacl-" + System.nanoTime();
		String user = "carol" + System.nanoTime();
		// The JSON is left open: the add request closes it with a brace, and the approval request
		// first appends the draft's id.
		String acl = "{\"resourceType\":\"TOPIC\",\"resourceName\":\"" + topic + "\",\"user\":\"" + user
				+ "\",\"operationPermission\":{\"READ\":\"ALLOW\",\"WRITE\":\"DENY\"},\"clusterId\":1";
		String draft = mvc.perform(post("/newacls/add").contentType(MediaType.APPLICATION_JSON).content(acl + "}"))
				.andExpect(jsonPath("$.data.status").value("UNAPPROVED")).andReturn().getResponse().getContentAsString();
		long id = new ObjectMapper().readTree(draft).path("data").path("id").asLong();
		// Approval resends the same ACL with the draft's id and expects the status to change from
		// UNAPPROVED to APPROVED.
		mvc.perform(post("/newacls/approved").contentType(MediaType.APPLICATION_JSON).content(acl + ",\"id\":" + id + "}"))
				.andExpect(jsonPath("$.data.status").value("APPROVED"));
		String listed = "";
		// Polls up to 20 times at 250 ms, about 5 s, until the user's listing shows the topic. The
		// assertion then needs the draft's id in that listing.
		for (int i = 0; i < 20 && !listed.contains(topic); i++) {
			Thread.sleep(250);
			listed = mvc.perform(get("/newacls/get/" + user)).andReturn().getResponse().getContentAsString();
		}
		assertTrue(listed.contains("\"id\":" + id), listed);
		mvc.perform(delete("/newacls/delete/TOPIC/" + topic)).andExpect(jsonPath("$.status").value("SUCCESS"));
	}

	@Test
	void quotaIsWrittenToZooKeeper() throws Exception {
		String client = "client-" + System.nanoTime();
		// Sets 1024 producer and 2048 consumer bytes per second for one client, whose name is also
		// the entity name.
		mvc.perform(put("/qouta/setting").contentType(MediaType.APPLICATION_JSON).content("{\"cliendID\":\"" + client
				+ "\",\"entityName\":\"" + client + "\",\"producerByteRate\":1024,\"consumerByteRate\":2048,"
				+ "\"clusterUrl\":\"127.0.0.1:2181\"}"))
				.andExpect(jsonPath("$.status").value("SUCCESS"));
		mvc.perform(get("/qouta/get/" + client)).andExpect(jsonPath("$.data.producerByteRate").value(1024));
		// A separate ZooKeeper client with a 10 s session timeout and a watcher that ignores
		// events reads the node the quota lands in.
		ZooKeeper zk = new ZooKeeper("127.0.0.1:2181", 10000, event -> { });
		try {
			String config = new String(zk.getData("/config/clients/" + client, false, null));
			// The node stores the rates as strings under snake_case keys, so 1024 appears as
			// "1024" in quotes.
			assertTrue(config.contains("\"producer_byte_rate\":\"1024\"") && config.contains("\"consumer_byte_rate\":\"2048\""), config);
		} finally {
			zk.close();
		}
	}
}
