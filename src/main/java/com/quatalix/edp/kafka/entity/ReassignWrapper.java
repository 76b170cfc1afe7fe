package com.quatalix.edp.kafka.entity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The brokers a partition reassignment is generated for.
 */
@Getter
@Setter
public class ReassignWrapper {

	private List<String> topics;
	private List<Integer> brokers;
}
