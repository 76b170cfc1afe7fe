/*
 * Creates per-partition consumer-group entries in two states. RUNNING entries carry the assigned
 * member's id, client id and host. PENDING entries take the offset that the caller passes in. Both
 * go through one private builder, which opens a short-lived KafkaConsumer bound to the group
 * against Config.brokerUrl. That consumer reads the committed offset when none is given and the
 * log-end offset when the caller's map lacks a usable one; the lag is then derived from the two.
 */
package com.quatalix.edp.kafka.entity;

import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import com.quatalix.edp.kafka.config.Config;
import com.quatalix.edp.kafka.config.KafkaConfigurationUtils;
import com.quatalix.edp.kafka.constant.ConsumerState;
import com.quatalix.edp.kafka.constant.ConsumerType;

import kafka.admin.AdminClient;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;

/**
 * Builds ConsumerGroupDesc entries; the committed offset of the group is read from the brokers Config points at.
 */
public class ConsumerGroupDescFactory {

	private final KafkaConfigurationUtils configurationUtils;

	public ConsumerGroupDescFactory(KafkaConfigurationUtils configurationUtils) {
		this.configurationUtils = configurationUtils;
	}

	public ConsumerGroupDesc makeNewRunningConsumerGroupDesc(TopicPartition tp, String consumerGroup,
			Map<Integer, Long> partitionEndOffsetMap, AdminClient.ConsumerSummary cs) {
		// Passing null for the stored offset makes the builder read the group's committed offset
		// from the brokers.
		ConsumerGroupDesc desc = makeNewConsumerGroupDesc(tp, consumerGroup, partitionEndOffsetMap, ConsumerState.RUNNING, null);
		desc.setConsumerId(cs.consumerId());
		desc.setClientId(cs.clientId());
		desc.setHost(cs.host());
		return desc;
	}

	/** A partition of a group that no member holds now, at the offset the group has stored for it. */
	public ConsumerGroupDesc makeNewPendingConsumerGroupDesc(TopicPartition tp, String consumerGroup,
			Map<Integer, Long> partitionEndOffsetMap, long storedOffset) {
		return makeNewConsumerGroupDesc(tp, consumerGroup, partitionEndOffsetMap, ConsumerState.PENDING, storedOffset);
	}

	/** The current offset is the stored one when given, else the group's committed offset read from the brokers. */
	private ConsumerGroupDesc makeNewConsumerGroupDesc(TopicPartition tp, String consumerGroup,
			Map<Integer, Long> partitionEndOffsetMap, ConsumerState state, Long storedOffset) {
		ConsumerGroupDesc desc = new ConsumerGroupDesc();
		desc.setGroupName(consumerGroup);
		desc.setTopic(tp.topic());
		desc.setPartitionId(tp.partition());
		desc.setState(state);
		desc.setType(ConsumerType.NEW);
		// A new consumer is opened for every entry and closed by try-with-resources. It never
		// subscribes; the group id only makes committed() return this group's offset.
		Properties props = new Properties();
		props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, Config.brokerUrl);
		props.put(ConsumerConfig.GROUP_ID_CONFIG, consumerGroup);
		props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
		props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
		try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props)) {
			if (storedOffset != null) {
				desc.setCurrentOffset(storedOffset);
			} else {
				OffsetAndMetadata committed = consumer.committed(tp);
				// A partition with no committed offset gets -1 as its current offset.
				desc.setCurrentOffset(committed == null ? -1L : committed.offset());
			}
			Long end = partitionEndOffsetMap.get(tp.partition());
			// The map's value is used only when it is present and above zero; otherwise the broker
			// is asked. For example, with the map {0: 0}, partition 0 falls back to endOffsets.
			desc.setLogEndOffset(end != null && end > 0 ? end
					: consumer.endOffsets(Collections.singleton(tp)).get(tp));
		}
		// Example: current 40 and end 100 give lag 60; current -1 and end 100 give lag 100.
		desc.setLag(desc.getCurrentOffset() < 0 ? desc.getLogEndOffset() : desc.getLogEndOffset() - desc.getCurrentOffset());
		return desc;
	}
}
