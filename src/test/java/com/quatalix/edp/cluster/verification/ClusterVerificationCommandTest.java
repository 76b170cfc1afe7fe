/*
 * Runs the cluster verification entry point and single step methods, against the local test hosts
 * or against a port with no broker, and checks the outcome of each step. The steps record their
 * outcome in the static ClusterVerification.result list, which all tests share, so each test that
 * reads it clears it first and again in finally. main instead writes a summary to result.json in
 * the working directory, which the first test reads back.
 */
package com.quatalix.edp.cluster.verification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.kafka.KafkaTestHosts;

import org.junit.jupiter.api.Test;

/** The ClusterVerification command: the suite over the cluster of the properties file in args[0], into result.json. */
class ClusterVerificationCommandTest {

	@Test
	void writesASuccessfulResult() throws Exception {
		// The hosts are started before main reads the file, because the file points at brokers on
		// ports 9092 to 9094 and at services on 8081 and 8083.
		KafkaTestHosts.start();
		File props = File.createTempFile("cloud", ".properties");
		Files.write(props.toPath(), ("bootstrap.servers=127.0.0.1:9092,127.0.0.1:9093,127.0.0.1:9094\n"
				+ "schema.registry.url=http://127.0.0.1:8081\nconnector.url=http://127.0.0.1:8083\n"
				+ "username=admin\npassword=admin-secret\n").getBytes());
		// result.json is relative to the working directory, where main writes it; it is deleted in
		// finally so a later run cannot read a stale result.
		File result = new File("result.json");
		try {
			ClusterVerification.main(new String[] { props.getPath() });
			JsonNode json = new ObjectMapper().readTree(result);
			assertEquals("Success", json.path("Result").asText(), json.toString());
		} finally {
			props.delete();
			result.delete();
		}
	}

	@Test
	void theProducerAndAclDeleteStepsFailOnNoBroker() throws Exception {
		Properties props = new Properties();
		// Nothing listens on port 1. The two 2000 ms timeouts bound how long the producer and
		// admin calls wait, so both steps fail within seconds.
		props.put("bootstrap.servers", "127.0.0.1:1");
		props.put("max.block.ms", "2000");
		props.put("request.timeout.ms", "2000");
		ClusterVerification.result.clear();
		try {
			ClusterVerification.plainProducerTest(ClusterVerification.createPlainPropeties(props));
			ClusterVerification.deleteAclByUser("testUser", props);
			// Index 0 is the producer step and index 1 the ACL delete, in the order the two calls
			// are made above.
			assertEquals("Fail", ClusterVerification.result.get(0).getStatus());
			assertEquals("Fail", ClusterVerification.result.get(1).getStatus());
		} finally {
			ClusterVerification.result.clear();
		}
	}

	@Test
	void anAvroTopicWithNoRecordIsAFailedConsumerStep() throws Exception {
		KafkaTestHosts.start();
		Properties props = new Properties();
		props.put("bootstrap.servers", "127.0.0.1:9092,127.0.0.1:9093,127.0.0.1:9094");
		props.put("schema.registry.url", "http://127.0.0.1:8081");
		ClusterVerification.result.clear();
		try {
			ClusterVerification.avroConsumerTest(ClusterVerification.createAvroPropeties(props));
			assertEquals("Fail", ClusterVerification.result.get(0).getStatus());
		} finally {
			// The topic is deleted in finally so a later run starts without it.
			ClusterVerification.deleteTopic("avroTestTopic", props);
			ClusterVerification.result.clear();
		}
	}
}
