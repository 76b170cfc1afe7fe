package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Developing Producers & Consumers.
 * <p>
 * Topic - Topics & Partitions.
 */
public class CheckTopicsParitions {

    /**
     * Get Proper Parition for each Topic Based On Use Cases
     */
    public void checkNumOfTopicPartitions() {

    }

    /**
     * Use Suitable Replication Factor for Topic
     */
    public void checkReplicationFactor() {

    }

    /**
     * Use Topic Compaction if Needed
     */
    public void checkTopicCompaction() {

    }

    /**
     * Use UnClean Leader Election if Needed
     */
    public void checkUnCleanLeaderElection() {

    }

    /**
     * Design Key Distributions by Partitioning in mind
     */
    public void checkKeyPartionDistribution() {

    }
}
