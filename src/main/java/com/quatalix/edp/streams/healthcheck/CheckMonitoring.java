package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Operations.
 * <p>
 * Topic - Monitoring.
 */
public class CheckMonitoring {

    /**
     * Perform baseline monitoring of system, disk, JVM GC, network, and JMX metrics, and document a baseline
     * for each environment.
     * Maintain current levels of baseline metrics on an on-going basis
     * For baseline monitoring dont use Third Party Products
     */
    public void checkResources() {

    }

    /**
     * Takes no input and returns nothing, so no report comes from it. CheckKafka has a method of
     * the same name.
     */
    public void checkIoNetThreads() {

    }

    /**
     * Monitoring Request and Network Handler Pool Utilization
     */
    public void checkReqRespThreads() {

    }

    /**
     * Monitoring the skew in the number of Partitions
     */
    public void checkPartitions() {

    }

    /**
     * Monitor the offline log partitions
     */
    public void checkOfflineLog() {

    }

    /**
     * Monitoring the max Partitions
     */
    public void checkMaxPartitions() {

    }

    /**
     * Monitor number of active controllers.
     * Exactly one controller at all times.
     * Monitoring Active Controller Count, leader election rate and unclean leader election Count.
     */
    public void checkLogMonitoring() {

    }

    /**
     * Monitoring application metrics using JMX
     */
    public void checkJmx() {

    }

    /**
     * Monitoring system metrics such as data Directory Utilization (Disk)CPU, and network
     */
    public void checkSystemMetrics() {

    }

    /**
     * Monitor ConsumerLag by using External tools
     */
    public void checkConsumerLag() {

    }

    /**
     * Monitoring JVM Heap
     * Freq GC is Issue
     */
    public void checkJvmHeap() {

    }
}
