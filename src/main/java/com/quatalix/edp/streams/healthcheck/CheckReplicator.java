package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Operations.
 * <p>
 * Topic - Confluent Replicator.
 */
public class CheckReplicator {

}
