package com.quatalix.edp.api.csr.config;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;

/**
 * The String KafkaTemplate CsrDocumentProducer posts upload events with (Boot's Kafka
 * auto-configuration is off for the whole platform). A send waits at most 5 s for the broker.
 */
@Configuration
public class CsrKafkaConfig {

	@Bean
	@ConditionalOnMissingBean
	public KafkaTemplate<String, String> csrKafkaTemplate(
			@Value("${spring.kafka.bootstrap-servers:127.0.0.1:9092}") String bootstrapServers) {
		Map<String, Object> config = new HashMap<>();
		config.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
		config.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
		config.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
		config.put(ProducerConfig.MAX_BLOCK_MS_CONFIG, 5000);
		return new KafkaTemplate<>(new DefaultKafkaProducerFactory<>(config));
	}
}
