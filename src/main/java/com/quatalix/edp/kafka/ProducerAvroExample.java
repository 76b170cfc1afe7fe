package com.quatalix.edp.kafka;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.errors.TopicExistsException;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * The Class ProducerAvroExample.
 */
public class ProducerAvroExample {

	/**
	 * Creates the topic.
	 *
	 * @param topic the topic
	 * @param partitions the partitions
	 * @param replication the replication
	 * @param cloudConfig the cloud config
	 */
	public static void createTopic(final String topic, final int partitions, final int replication,
			final Properties cloudConfig) {
		// NewTopic takes a short replication factor, so values above 32767 wrap.
		final NewTopic newTopic = new NewTopic(topic, partitions, (short) replication);
		try (final AdminClient adminClient = AdminClient.create(cloudConfig)) {
			// all().get() blocks until the broker confirms creation or fails.
			adminClient.createTopics(Collections.singletonList(newTopic)).all().get();
		} catch (final InterruptedException | ExecutionException e) {
			// Ignore if TopicExistsException, which may be valid if topic
			// exists
			if (!(e.getCause() instanceof TopicExistsException)) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The main method.
	 *
	 * @param args the arguments
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static void main(final String[] args) throws IOException {
		Properties props = loadConfig("src/main/resources/cloud.properties");
		// Replication factor 3 needs at least three brokers.
		createTopic("test11133333", 1, 3, props);
		// Producer application configuration
		props.put(ProducerConfig.ACKS_CONFIG, "all");
		props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
		props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
	}

	/**
	 * Load config.
	 *
	 * @param configFile the config file
	 * @return the properties
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static Properties loadConfig(final String configFile) throws IOException {
		// The explicit check gives an error naming the missing file.
		if (!Files.exists(Paths.get(configFile))) {
			throw new IOException(configFile + " not found.");
		}
		final Properties cfg = new Properties();
		try (InputStream inputStream = new FileInputStream(configFile)) {
			cfg.load(inputStream);
		}
		return cfg;
	}
}
