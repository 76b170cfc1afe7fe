/*
 * Holds one health-check finding as plain strings. Lombok's @Data adds accessors, equals, hashCode
 * and toString.
 */
package com.quatalix.edp.streams.designer.model;

import lombok.Data;

/** One finding of a health check. */
@Data
public class HelthCheckReport {
	private String categroy;
	private String component;
	private String severity;
	private String warning;
	private String recommendation;
	private String currentValue;
	private String expectedValue;
}
