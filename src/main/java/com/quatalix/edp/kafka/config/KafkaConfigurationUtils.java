package com.quatalix.edp.kafka.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quatalix.edp.kafka.ClusterVerificationHelper;

import kafka.utils.ZkUtils;

import org.springframework.context.annotation.Primary;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Component;

/**
 * The Kafka admin side of ConfigurationUtils: ZkUtils, Gson and a String KafkaTemplate for the cluster Config points
 * at. ZkUtils and templates are kept per address, since their callers never close them.
 */
@Component
@Primary
public class KafkaConfigurationUtils extends ConfigurationUtils {

	private final Map<String, ZkUtils> zkUtils = new ConcurrentHashMap<>();

	private final Map<String, KafkaTemplate<String, String>> templates = new ConcurrentHashMap<>();

	public ZkUtils createZkUtils(String zkHosts) {
		return zkUtils.computeIfAbsent(zkHosts, ClusterVerificationHelper::createZkUtils);
	}

	public Gson getgsonBuilder() {
		return new GsonBuilder().create();
	}

	public KafkaTemplate<String, String> kafkaTemplate() {
		return templates.computeIfAbsent(Config.brokerUrl, ClusterVerificationHelper::kafkaTemplate);
	}
}
