package com.quatalix.edp.common.util;

/**
 * Turns a Kafka message into a row, for the messages it accepts.
 */
public interface KafkaRetrieveData {

	String[] execute(String message);

	boolean canBeProcessed(String message);
}
