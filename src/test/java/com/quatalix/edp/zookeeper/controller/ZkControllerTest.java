/*
 * Checks the ZooKeeper browsing endpoints through MockMvc, after KafkaTestHosts.connect runs
 * before each test. The tests cover the tree listing, reading one node's data, a missing node
 * answering FAIL, and that a failed read leaves no ZooKeeper client session behind.
 */
package com.quatalix.edp.zookeeper.controller;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.kafka.KafkaTestHosts;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/** The ZooKeeper browser (039) over the cluster's ZooKeeper. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class ZkControllerTest {

	@Autowired
	private MockMvc mvc;

	@BeforeEach
	void cluster() throws Exception {
		KafkaTestHosts.connect(mvc);
	}

	@Test
	void browsesTheTree() throws Exception {
		// Node paths in the listing carry no leading slash, as brokers/ids shows.
		mvc.perform(get("/api/getAllZkNodes")).andExpect(jsonPath("$[*].name", hasItem("brokers")))
				.andExpect(jsonPath("$[?(@.name == 'brokers')].zkchildnode[*].path", hasItem("brokers/ids")));
		// The data of broker 0's registration node is JSON that holds its port, 9092.
		mvc.perform(get("/api/getChildDetail").param("path", "brokers/ids/0"))
				.andExpect(jsonPath("$.data", containsString("\"port\":9092")));
		mvc.perform(get("/api/getChildDetail").param("path", "no/such/node")).andExpect(jsonPath("$.status").value("FAIL"));
	}

	@Test
	void failedReadClosesItsSession() throws Exception {
		long before = sendThreads();
		mvc.perform(get("/api/getChildDetail").param("path", "no/such/node")).andExpect(jsonPath("$.status").value("FAIL"));
		assertEquals(before, sendThreads());
	}

	private static long sendThreads() {
		// ZooKeeper client send threads are named ...-SendThread(host:port), one per open session.
		// An unchanged count therefore shows that the failed read closed its client.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().contains("-SendThread(")).count();
	}
}
