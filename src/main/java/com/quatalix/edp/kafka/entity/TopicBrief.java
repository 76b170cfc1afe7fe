/*
 * Lombok data holder summarising one topic: partition count, isr rate, replication factor, broker
 * count, and percentages for broker spread, skew, leader skew and under-replication.
 */
package com.quatalix.edp.kafka.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.RequiredArgsConstructor;

public @Data @AllArgsConstructor @RequiredArgsConstructor class TopicBrief {
    private String topic;
    private int numPartition;
    private double isrRate;
    private int replicationFactor;
    private int broker;
    private double brokerSpreadPercentage;
    private double brokerSkewPercentage;
    private double brokerLeaderSkewPercentage;
    private double underReplicatedPercentage;
    private int LeaderSize;

    /**
     * Sets only the five basic figures; the percentages and LeaderSize stay zero until set through
     * the generated setters.
     */
    public TopicBrief(String topic, int numPartition, double isrRate, int replicationFactor, int broker) {
        this.topic = topic;
        this.numPartition = numPartition;
        this.isrRate = isrRate;
        this.replicationFactor = replicationFactor;
        this.broker = broker;
    }
}
