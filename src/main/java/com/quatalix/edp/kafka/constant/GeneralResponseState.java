/*
 * Enum constants are lowercase, so name() yields "success" or "failure".
 */
package com.quatalix.edp.kafka.constant;

public enum GeneralResponseState {
	success,
	failure,
}
