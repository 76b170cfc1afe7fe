/*
 * One row of consumer-group monitoring for a single topic partition. The offsets, the lag and the
 * member identity are filled in by ConsumerGroupDescFactory.
 */
package com.quatalix.edp.kafka.entity;

import com.quatalix.edp.kafka.constant.ConsumerState;
import com.quatalix.edp.kafka.constant.ConsumerType;

import lombok.Getter;
import lombok.Setter;

/**
 * A consumer group's position on one partition of a topic.
 */
@Getter
@Setter
public class ConsumerGroupDesc {

	private String groupName;
	private String topic;
	private int partitionId;
	private long currentOffset;
	private long logEndOffset;
	/**
	 * Lag is the log-end offset minus the current offset, or the whole log-end offset when no
	 * offset is committed.
	 */
	private long lag;
	private String consumerId;
	private String clientId;
	private String host;
	private ConsumerState state;
	private ConsumerType type;
}
