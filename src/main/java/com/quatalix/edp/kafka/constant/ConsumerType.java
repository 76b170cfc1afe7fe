/*
 * Enum holding the two consumer kinds, NEW and OLD.
 */
package com.quatalix.edp.kafka.constant;

public enum ConsumerType {
	NEW,
	OLD, 
}
