/*
 * Lists the topics the broker reports to one SASL user, each with its partition count. The
 * temporary consumer used for this is closed by try-with-resources.
 */
package com.quatalix.edp.kafka.sasl.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.PartitionInfo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Lists the topics a SASL user can see.
 */
@Service
public class KafkaTopicService {

	@Autowired
	private PropertyConfiguration properties;

	public List<Topic> listTopics(String username, String password) {
		List<Topic> topics = new ArrayList<>();
		try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(
				properties.getProperty("earliest", username, password))) {
			for (Map.Entry<String, List<PartitionInfo>> e : consumer.listTopics().entrySet()) {
				// The partition count is the number of PartitionInfo entries, so a topic with
				// three entries is reported as 3.
				topics.add(new Topic(e.getKey(), e.getValue().size()));
			}
		}
		return topics;
	}
}
