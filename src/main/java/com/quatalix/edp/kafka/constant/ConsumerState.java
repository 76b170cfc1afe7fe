/*
 * Enum holding the two consumer states, RUNNING and PENDING.
 */
package com.quatalix.edp.kafka.constant;

public enum ConsumerState {
	RUNNING,
	PENDING,
}
