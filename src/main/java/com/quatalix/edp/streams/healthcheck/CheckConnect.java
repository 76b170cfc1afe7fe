package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Developing Producers & Consumers.
 * <p>
 * Topic - Kafka Connect.
 */
public class CheckConnect {

    /**
     * Run Connect in distributed mode
     */
    public void checkRunMode() {

    }

    /**
     * Set "tasks.max" to < total CPU cores
     */
    public void checkNumTasks() {

    }

    /**
     * Set "num.workers" = "tasks.max" / <num tasks/worker>
     */
    public void checkNumWorkers() {

    }

    /**
     * For Custom Connectors use JMX
     * For confluent Connectors use Confluent Monitoring and CDC to Capture Metadata.
     */
    public void checkMonitoring() {

    }

    /**
     * If produce or consume failures, then use DLQ
     */
    public void checkDeadLetterQueue() {

    }

    /**
     * Track task retries and DLQ metrics, and alert on operational thresholds
     */
    public void checkTaskMonitoring() {

    }

    /**
     * Change data capture should be enabled to capture MetaData
     * For Backup/Restore Usecases CDC should Enabled
     */
    public void checkCdc() {

    }

}
