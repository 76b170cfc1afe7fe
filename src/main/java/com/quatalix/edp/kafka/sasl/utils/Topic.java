package com.quatalix.edp.kafka.sasl.utils;

import lombok.Getter;
import lombok.Setter;

/**
 * A topic a SASL user can see, with its partition count.
 */
@Getter
@Setter
public class Topic {

	private String name;
	private int partitions;

	public Topic(String name, int partitions) {
		this.name = name;
		this.partitions = partitions;
	}
}
