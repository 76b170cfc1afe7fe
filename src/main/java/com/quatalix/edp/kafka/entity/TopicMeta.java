package com.quatalix.edp.kafka.entity;

import java.util.List;
import java.util.Properties;

import lombok.Getter;
import lombok.Setter;

/**
 * A topic's description: partition count, replication factor, custom configs and each partition.
 */
@Getter
@Setter
public class TopicMeta {

	private String topicName;
	private int partitionCount;
	private int replicationFactor;
	private Properties topicCustomConfigs;
	private List<TopicPartitionInfo> topicPartitionInfos;

	public TopicMeta(String topicName) {
		this.topicName = topicName;
	}
}
