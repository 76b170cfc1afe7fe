package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Operations.
 * <p>
 * Topic - Alerting.
 */
public class CheckAlerting {

    /**
     * Golden Rule - Keep Confluent default monitoring and alerting rules unless instructed otherwise
     * <p>
     * Alerts like:
     * UnderReplicatedPartitions, due to Configuration (defaultReplicationFactor, numReplicaFetchers),
     * Network issues, Slow IO on brokers
     * Outages due to large Heap Size
     */
    public void checkConfTweeks() {

    }

    /**
     * JMX can be batch job or service (exposed as HTTP)
     * Alerts Configured on different JMX.
     */
    public void checkAlertJMX() {

    }

    /**
     * Alerts should be configured for system health metrics, for example, message rates, disk utilization,
     * and CPU load
     */
    public void checkAlertSystem() {

    }

    /**
     * Alerts Configured on Consumer Lag Consumer Lag, Under-replicated Partitions, Broker Down,
     * Active Controller Count, Leader Election Rate, Request and Network Handler Pool Utilization,
     * Request Latency, GC pauses
     */
    public void checkConsumerLagAlert() {

    }

    /**
     * Have a documented way to deliver
     * alerts (for example, email, PagerDuty, chat-based tool). Delivery mechanism should also have a runbook
     * for the correct way to navigate and escalate alarms. Follow formal escalation process if the first-line
     * resolver does not respond to alert.
     */
    public void checkAlertDelivery() {

    }

    /**
     * Evaluate existing mechanism for alert handling for thresholding and trend analysis
     */
    public void checkAlertHandling() {


    }
}
