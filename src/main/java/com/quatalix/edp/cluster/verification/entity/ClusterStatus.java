package com.quatalix.edp.cluster.verification.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * The outcome of one cluster verification step, pushed to the STOMP subscribers and written to result.json.
 */
@Getter
@Setter
public class ClusterStatus {

	private String component;
	private String category;
	private String test;
	private String description;
	private String componentName;
	private String status;
	private String result;
}
