package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Developing Producers & Consumers.
 * <p>
 * Topic - Kafka Streams.
 */
public class CheckKstream {

}
