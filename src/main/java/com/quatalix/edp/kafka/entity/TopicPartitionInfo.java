package com.quatalix.edp.kafka.entity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One partition of a topic: leader, replicas, in-sync replicas and offsets; ordered by partition id.
 */
@Getter
@Setter
public class TopicPartitionInfo implements Comparable<TopicPartitionInfo> {

	private int partitionId;
	private String leader;
	private int brokerId;
	private List<String> replicas;
	private List<String> isr;
	private boolean in_sync;
	private long startOffset;
	private long endOffset;
	private boolean messageAvailable;

	/** In sync when every replica is in the ISR. */
	public void setIn_sync() {
		this.in_sync = isr != null && replicas != null && isr.size() == replicas.size();
	}

	/** Messages are available when the end offset is past the start offset. */
	public void setMessageAvailable() {
		this.messageAvailable = endOffset > startOffset;
	}

	@Override
	public int compareTo(TopicPartitionInfo o) {
		return Integer.compare(partitionId, o.partitionId);
	}
}
