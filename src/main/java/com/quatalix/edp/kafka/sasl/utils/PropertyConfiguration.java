/*
 * Builds a single map of Kafka client settings that serves both consumers and producers, logging
 * in with SASL PLAIN as the given user against edp.kafka.sasl.bootstrap-servers. Each call gets
 * its own consumer group, so readers never share committed offsets, and the offset-reset argument
 * alone decides where a new read starts.
 */
package com.quatalix.edp.kafka.sasl.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Client settings (producer and consumer) for a SASL PLAIN user of the cluster's SASL listener.
 */
@Component
public class PropertyConfiguration {

	/**
	 * Login template for the PLAIN module; the two %s receive the escaped username and password.
	 */
	private static final String JAAS = "org.apache.kafka.common.security.plain.PlainLoginModule required "
			+ "username=\"%s\" password=\"%s\";";

	@Value("${edp.kafka.sasl.bootstrap-servers}")
	private String bootstrapServers;

	/**
	 * The protocol defaults to SASL_PLAINTEXT when the property is not set.
	 */
	@Value("${edp.kafka.sasl.security-protocol:SASL_PLAINTEXT}")
	private String securityProtocol;

	public Map<String, Object> getProperty(String offsetReset, String username, String password) {
		Map<String, Object> props = new HashMap<>();
		props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
		// A random UUID suffix makes a new group for each call, for example user1-consumer-
		// followed by a UUID. Such a group has no committed offsets, so offsetReset decides the
		// start.
		props.put(ConsumerConfig.GROUP_ID_CONFIG, username + "-consumer-" + UUID.randomUUID());
		props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, offsetReset);
		// Auto-committed offsets go to this one-off group, which no later call uses again.
		props.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, "true");
		props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
		props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
		// Producer and consumer keys share one map, and each client type logs the keys it does not
		// know as warnings and otherwise ignores them.
		props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
		props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
		props.put("security.protocol", securityProtocol);
		props.put("sasl.mechanism", "PLAIN");
		props.put("sasl.jaas.config", String.format(JAAS, jaasQuote(username), jaasQuote(password)));
		return props;
	}

	private static String jaasQuote(String value) {
		// Backslashes are escaped first and double quotes second, so a"b becomes a\"b and a\b
		// becomes a\\b. Swapping the order would double the backslashes just added before the
		// quotes. A null value stays null, and String.format then writes it as null.
		return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
