/*
 * Sends a message through /sender and reads it back with a plain Kafka consumer on 9092. It then
 * checks how /kafka lists and describes that consumer group, both while the consumer is open and
 * after it closes. It also checks the broker list read from ZooKeeper. poolLoader sets the context
 * class loader on the common-pool workers, and adminClientThreads lets the test check that no
 * admin client network thread outlives a request.
 */
package com.quatalix.edp.kafka.controller;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasKey;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.net.URL;
import java.net.URLClassLoader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import com.quatalix.edp.app.EdpApplication;
import com.quatalix.edp.kafka.KafkaTestHosts;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

/** Sending (/sender), consumer groups and brokers (/kafka) against the local brokers. */
@SpringBootTest(classes = EdpApplication.class)
@AutoConfigureMockMvc
class KafkaConsumersAndSenderTest {

	@Autowired
	private MockMvc mvc;

	@BeforeEach
	void cluster() throws Exception {
		KafkaTestHosts.connect(mvc);
	}

	/**
	 * earliest lets a new group read the message that was sent before it subscribed.
	 */
	private KafkaConsumer<String, String> consumer(String group) {
		Properties p = new Properties();
		p.put("bootstrap.servers", "127.0.0.1:9092");
		p.put("group.id", group);
		p.put("auto.offset.reset", "earliest");
		p.put("key.deserializer", StringDeserializer.class.getName());
		p.put("value.deserializer", StringDeserializer.class.getName());
		return new KafkaConsumer<>(p);
	}

	/** Gives every worker of the common pool (all started) this context class loader. */
	private static void poolLoader(ClassLoader loader) throws InterruptedException {
		// Starts one task per unit of parallelism. Each task sets the loader, counts down, then
		// waits on the latch, holding its worker so the next task must run on another one. The
		// outer await returns once all tasks have counted down, or after 10 s.
		int workers = ForkJoinPool.commonPool().getParallelism();
		CountDownLatch all = new CountDownLatch(workers);
		for (int i = 0; i < workers; i++) {
			ForkJoinPool.commonPool().execute(() -> {
				Thread.currentThread().setContextClassLoader(loader);
				all.countDown();
				try {
					all.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			});
		}
		all.await(10, TimeUnit.SECONDS);
	}

	private static long adminClientThreads() {
		// Counts live threads whose name is exactly this string.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("admin-client-network-thread")).count();
	}

	@Test
	void sentMessageIsReadBackAndItsGroupListed() throws Exception {
		String topic = "sent-" + System.nanoTime();
		String group = "group-" + System.nanoTime();
		// The topic is created through the approval endpoint with six partitions before anything
		// is sent to it.
		mvc.perform(post("/kafka/topic/approved").contentType(MediaType.APPLICATION_JSON)
				.content("{\"id\":0,\"name\":\"" + topic + "\",\"numPartitions\":6,\"configs\":{}}"));
		mvc.perform(put("/sender/" + topic + "/hello"));
		try (KafkaConsumer<String, String> consumer = consumer(group)) {
			consumer.subscribe(Collections.singletonList(topic));
			List<String> values = new ArrayList<>();
			// Up to 40 polls of 500 ms, about 20 s, stopping after the first poll that yields a
			// record.
			for (int i = 0; i < 40 && values.isEmpty(); i++) {
				for (ConsumerRecord<String, String> r : consumer.poll(Duration.ofMillis(500))) {
					values.add(r.value());
				}
			}
			// The commit stores offset 1 for the single message. Both the group listings here and
			// the description after the consumer closes rely on it.
			consumer.commitSync();
			assertTrue(values.contains("hello"));
			mvc.perform(get("/kafka/consumergroups")).andExpect(jsonPath("$.consumerGroup", hasItem(group)));
			mvc.perform(get("/kafka/consumergroups").param("topic", topic)).andExpect(jsonPath("$.new", hasItem(group)));
			// the pool threads of the packaged jar can't load Kafka's classes by name
			poolLoader(new URLClassLoader(new URL[0], ClassLoader.getPlatformClassLoader()));
			try {
				mvc.perform(get("/kafka/consumergroups/" + group + "/NEW")).andExpect(jsonPath("$", hasKey(topic)))
						.andExpect(jsonPath("$['" + topic + "'][*].groupName", hasItem(group)));
			} finally {
				// The system loader is restored in finally, so later work on the common pool in
				// this JVM gets it back even if the request fails.
				poolLoader(ClassLoader.getSystemClassLoader());
			}
			// no admin client outlives its request: a kept one fails once the brokers drop its idle connections
			for (int i = 0; i < 50 && adminClientThreads() > 0; i++) {
				Thread.sleep(100);
			}
			assertEquals(0, adminClientThreads());
		}
		// with its consumer gone, the group is described by the offsets it stored
		mvc.perform(get("/kafka/consumergroups/" + group + "/NEW/topic/" + topic))
				.andExpect(jsonPath("$[*].currentOffset", hasItem(1))).andExpect(jsonPath("$[*].state", hasItem("PENDING")));
	}

	@Test
	void brokersAreReadFromZooKeeper() throws Exception {
		// Three brokers listen on 9092 to 9094, and one of them has id 0.
		mvc.perform(get("/kafka/brokers")).andExpect(jsonPath("$", hasSize(3)))
				.andExpect(jsonPath("$[*].brokerId", hasItem(0)));
	}
}
