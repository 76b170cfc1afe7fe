package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Operations.
 * <p>
 * Topic - Schema Registry.
 */
public class CheckSchemaRegistry {

    /**
     * Upgrade Schema Registry to a Newer Version of Hardware
     */
    public void checkHardware() {

    }

    /**
     * Increasing the default Kafka Log segment size to 128 MB could help improve startup times for newly
     * deployed Schema Registry nodes, and reduce the likelihood of log compaction impacting the master
     * election process
     */
    public void checkConfiguration() {

    }

    /**
     * Monitoring Metrics are needed in order to allow for autoscaling
     */
    public void checkMonitoring() {

    }

    /**
     * High Load Causes failed master elections due to Heartbeat behind a missed
     * Timeout of kafkastore.init.timeout.ms. Master Election Process Involves Reading the
     * Entire Kafka Compacted Schema Registry topic.
     */
    public void checkHighAvailability() {

    }
}
