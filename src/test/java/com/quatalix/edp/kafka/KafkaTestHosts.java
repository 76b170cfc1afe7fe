package com.quatalix.edp.kafka;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.net.BindException;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import standin.AlertStandIn;
import standin.ConnectStandIn;
import standin.KafkaStandIn;
import standin.KsqlStandIn;
import standin.SchemaRegistryStandIn;

/**
 * The local hosts of the Kafka parts' tests on their usual ports (ZooKeeper 2181, brokers 9092-9094, SASL 9095,
 * Schema Registry 8081, Connect 8083, KSQL 8088, alerts 8090), started once per JVM unless the stand-in launcher
 * runs them already, and the cluster row that points the code at them.
 */
public final class KafkaTestHosts {

	private static boolean started;
	private static long clusterId;

	private KafkaTestHosts() {
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		File dir = new File("target/standin");
		try {
			KafkaStandIn.start(2181, 9092, 9095, new File(dir, "kafka"));
		} catch (BindException alreadyUp) {
			// the stand-in launcher runs it already
		}
		startHttp(() -> SchemaRegistryStandIn.start(8081, new File(dir, "schema-registry")));
		startHttp(() -> ConnectStandIn.start(8083, new File(dir, "connect")));
		startHttp(() -> KsqlStandIn.start(8088, "127.0.0.1:9092", new File(dir, "ksql")));
		startHttp(() -> AlertStandIn.start(8090, "127.0.0.1:9092", new File(dir, "alert")));
		started = true;
	}

	private interface Start {
		void run() throws Exception;
	}

	private static void startHttp(Start start) throws Exception {
		try {
			start.run();
		} catch (BindException alreadyUp) {
			// the stand-in launcher runs it already
		}
	}

	/** Saves the local cluster through /cluster/add and connects it through /cluster/{id}; returns its id. */
	public static synchronized long connect(MockMvc mvc) throws Exception {
		start();
		if (clusterId == 0) {
			String body = "{\"name\":\"local-test\",\"zookeeperHost\":\"127.0.0.1:2181\","
					+ "\"bootstrapServers\":\"127.0.0.1:9092,127.0.0.1:9093,127.0.0.1:9094\","
					+ "\"schemaRegistryUrls\":\"http://127.0.0.1:8081\",\"connectUrls\":\"http://127.0.0.1:8083\","
					+ "\"ksqlUrls\":\"http://127.0.0.1:8088\",\"alertUrl\":\"http://127.0.0.1:8090/\"}";
			String reply = mvc.perform(post("/cluster/add").contentType(MediaType.APPLICATION_JSON).content(body))
					.andReturn().getResponse().getContentAsString();
			clusterId = new ObjectMapper().readTree(reply).path("data").path("id").asLong();
		}
		mvc.perform(get("/cluster/" + clusterId));
		return clusterId;
	}
}
