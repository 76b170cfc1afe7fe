/*
 * Calls ClusterVerificationController methods directly inside the Spring context. StompCapture
 * collects what they publish to the /edp/verify destination. KafkaTestHosts.connect registers the
 * local cluster through MockMvc and returns its id, which verifyCluster and
 * ClusterService.findById then take. Each published step carries a componentName and a status, and
 * the last message published is the one that tells how the call ended.
 */
package com.quatalix.edp.cluster.verification.controller;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Properties;

import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.kafka.KafkaTestHosts;
import com.quatalix.edp.kafka.StompCapture;
import com.quatalix.edp.kafka.service.ClusterService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.test.web.servlet.MockMvc;

/** STOMP /app/verify: the verification suite over a saved cluster reports each step to /edp/verify. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class ClusterVerificationControllerTest {

	/**
	 * MockMvc is used only to register the cluster through KafkaTestHosts.connect.
	 */
	@Autowired
	private MockMvc mvc;
	@Autowired
	private ClusterVerificationController verification;
	@Autowired
	private SimpMessagingTemplate broker;
	@Autowired
	private ClusterService clusters;

	@Test
	void everyStepCompletes() throws Exception {
		long clusterId = KafkaTestHosts.connect(mvc);
		// The capture is opened before the call so it catches every message; try-with-resources
		// closes it.
		try (StompCapture capture = new StompCapture(broker, "/edp/verify")) {
			verification.verifyCluster(clusterId);
			List<String> steps = capture.payloads();
			// The suite's final message reports result Done.
			assertTrue(steps.get(steps.size() - 1).contains("\"result\":\"Done\""));
			assertFalse(steps.stream().anyMatch(s -> s.contains("\"status\":\"Fail\"")), steps.toString());
			// Each name must appear in at least one message that also says Completed. The name is
			// the assertion message, so a failure shows which step is missing.
			for (String step : new String[] { "testTopic", "testSchema", "testConnector", "Plain-Consumer", "Avro-Consumer", "transcript" }) {
				assertTrue(steps.stream().anyMatch(s -> s.contains("\"componentName\":\"" + step + "\"") && s.contains("Completed")), step);
			}
		}
	}

	@Test
	void anAvroTopicWithNoRecordEndsTheConsumerStepAsFail() throws Exception {
		long clusterId = KafkaTestHosts.connect(mvc);
		try (StompCapture capture = new StompCapture(broker, "/edp/verify")) {
			// emptyAvroTopic holds no record, so the consumer step must end with a Fail message.
			verification.avroConsumerTest(verification.createAvroPropeties(clusters.findById(clusterId)), "emptyAvroTopic");
			List<String> steps = capture.payloads();
			assertTrue(steps.get(steps.size() - 1).contains("\"status\":\"Fail\""), steps.toString());
		}
	}

	@Test
	void anAclDeleteOnNoBrokerEndsAsFail() throws Exception {
		Properties props = new Properties();
		// Nothing listens on port 1. The 2000 ms request timeout makes the ACL delete fail quickly
		// rather than at the client default.
		props.put("bootstrap.servers", "127.0.0.1:1");
		props.put("request.timeout.ms", "2000");
		try (StompCapture capture = new StompCapture(broker, "/edp/verify")) {
			verification.deleteAclByUser("testUser", props);
			List<String> steps = capture.payloads();
			assertTrue(steps.get(steps.size() - 1).contains("\"status\":\"Fail\""), steps.toString());
		}
	}
}
