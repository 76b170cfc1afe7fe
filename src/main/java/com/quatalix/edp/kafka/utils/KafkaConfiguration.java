/*
 * Creates a new Properties object on each call, holding client settings for the brokers in
 * Config.brokerUrl with string serializers, string deserializers and one fixed consumer group.
 * Config.brokerUrl is read at call time, so a change affects only properties created afterwards.
 */
package com.quatalix.edp.kafka.utils;

import java.util.Properties;

import com.quatalix.edp.kafka.config.Config;

import org.apache.kafka.clients.CommonClientConfigs;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.stereotype.Component;

/**
 * Client properties (admin clients and the describing consumer) for the brokers Config points at.
 */
@Component
public class KafkaConfiguration {

	/**
	 * A fixed group id, so every consumer built from these properties shares one group and its
	 * committed offsets.
	 */
	private static final String DEFAULTCP = "kafka-rest-consumergroup";

	public Properties createPropeties() {
		// A new object on each call lets a caller add keys without affecting anyone else's
		// properties.
		Properties props = new Properties();
		// Properties rejects null values with a NullPointerException, so Config.brokerUrl must be
		// set before this runs.
		props.put(CommonClientConfigs.BOOTSTRAP_SERVERS_CONFIG, Config.brokerUrl);
		props.put(ConsumerConfig.GROUP_ID_CONFIG, DEFAULTCP);
		props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
		props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
		// Producer and consumer keys sit together; each client type warns about the keys it does
		// not know and ignores them.
		props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
		props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
		return props;
	}
}
