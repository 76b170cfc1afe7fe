package com.quatalix.edp.kafka.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * One filter of a JMXQuery: an MBean object name pattern and the attribute to read.
 */
@Getter
@Setter
public class JMXConfiguration {

	private String objectName;
	private String attribute;
}
