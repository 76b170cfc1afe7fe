/*
 * Holds one step of a workflow topology as read from JSON; unknown JSON properties are dropped
 * rather than failing the parse.
 */
package com.quatalix.edp.kafka.entity;

import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * One step of a Workflow topology.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkflowStep {

	private WorkflowStepTypeEnum type;
	/**
	 * properties holds the step's settings as free-form JSON values, keyed by name.
	 */
	private Map<String, Object> properties;
	private int sequenceNumber;
}
