package com.quatalix.edp.cluster.verification.entity;

import java.util.Properties;

import lombok.Getter;
import lombok.Setter;

/**
 * A topic to create in a verification run.
 */
@Getter
@Setter
public class TopicConfig {

	private String name;
	private int numPartitions;
	private int replicationFactor;
	private Properties configs;
}
