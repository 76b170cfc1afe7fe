package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Operations.
 * <p>
 * Topic - Confluent Control Center.
 */
public class CheckControlCenter {

    /**
     * cpu resources
     */
    public void checkCpu() {

    }

    /**
     * Set interceptors for producer and consumer.
     */
    public void checkInterceptors() {

    }

    /**
     * A single instance of the Confluent Control Center is enough to run for a cluster;
     * High Availability can be achieved via external mechanisms.
     * Confluent Control Center Metrics should be Deployed Dedicated Cluster
     */
    public void checkDedicatedMetrics() {

    }

}
