/*
 * As a SASL user, reads one partition of a topic from a chosen offset, or reports that partition's
 * beginning and end offsets. runConsumer assigns the partition directly rather than joining a
 * group, seeks, and then reuses ConsumerService.poll, so the read ends after ten empty polls in a
 * row.
 */
package com.quatalix.edp.kafka.sasl.utils;

import java.util.Collections;
import java.util.List;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Reads one partition of a topic as a SASL user, and reports a partition's first and next offsets.
 */
@Service
public class PartationConsumer {

	@Autowired
	private PropertyConfiguration properties;

	public List<JSONObject> runConsumer(Consumer<Long, String> consumer, String partition, long beginOffset,
			String topic, String username, String password) {
		Consumer<Long, String> c = consumer != null ? consumer
				: new KafkaConsumer<>(properties.getProperty("earliest", username, password));
		try {
			// partition arrives as text, and a non-numeric value throws NumberFormatException; the
			// finally block still closes a consumer built here.
			TopicPartition tp = new TopicPartition(topic, Integer.parseInt(partition));
			// assign rather than subscribe, so the partition is owned at once and seek can be
			// called before the first poll.
			c.assign(Collections.singletonList(tp));
			// If beginOffset is outside the log's range, the consumer falls back to the earliest
			// offset-reset policy that PropertyConfiguration set.
			c.seek(tp, beginOffset);
			return ConsumerService.poll(c);
		} finally {
			if (consumer == null) {
				c.close();
			}
		}
	}

	public PartationOffset getOffsets(String partition, String topic, String username, String password) {
		TopicPartition tp = new TopicPartition(topic, Integer.parseInt(partition));
		try (KafkaConsumer<Long, String> c = new KafkaConsumer<>(
				properties.getProperty("earliest", username, password))) {
			PartationOffset offsets = new PartationOffset();
			offsets.setStartingOffset(c.beginningOffsets(Collections.singletonList(tp)).get(tp));
			// The end offset is the one after the last record, so a partition holding offsets 0 to
			// 9 reports start 0 and end 10.
			offsets.setEndigOffset(c.endOffsets(Collections.singletonList(tp)).get(tp));
			return offsets;
		}
	}
}
