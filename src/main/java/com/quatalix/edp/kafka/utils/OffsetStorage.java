package com.quatalix.edp.kafka.utils;

import java.util.HashMap;
import java.util.Map;

import kafka.common.OffsetAndMetadata;
import kafka.coordinator.group.GroupTopicPartition;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.common.TopicPartition;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The offsets a consumer group has committed, as the group coordinator stores them.
 */
@Component
public class OffsetStorage {

	@Autowired
	private KafkaConfiguration config;

	/**
	 * @return the committed offsets of the group, or null when the group has none
	 */
	public Map<GroupTopicPartition, OffsetAndMetadata> get(String group) {
		try (AdminClient adminClient = AdminClient.create(config.createPropeties())) {
			Map<TopicPartition, org.apache.kafka.clients.consumer.OffsetAndMetadata> offsets = adminClient
					.listConsumerGroupOffsets(group).partitionsToOffsetAndMetadata().get();
			if (offsets == null || offsets.isEmpty()) {
				return null;
			}
			Map<GroupTopicPartition, OffsetAndMetadata> result = new HashMap<>();
			long now = System.currentTimeMillis();
			offsets.forEach((tp, om) -> result.put(new GroupTopicPartition(group, tp),
					OffsetAndMetadata.apply(om.offset(), om.metadata(), now)));
			return result;
		} catch (Exception e) {
			throw new IllegalStateException("Unable to read offsets of consumer group " + group, e);
		}
	}
}
