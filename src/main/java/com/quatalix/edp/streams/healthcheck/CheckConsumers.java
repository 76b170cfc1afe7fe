package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Developing Producers & Consumers.
 * <p>
 * Topic - Consumer.
 */
public class CheckConsumers {

    /**
     * Use Asynchronous commits for better throughput
     * Use Synchronous Commits if Duplicate commits are not allowed
     * Or, use both.
     */
    public void checkCommits() {

    }

    /**
     * Implement error handling
     */
    public void checkErrorHandling() {

    }

    /**
     * Make sure that Tombstones records are Handled properly
     */
    public void checkTombstones() {

    }

    /**
     * Avoid frequent commits when topic is configured with compaction
     */
    public void checkFrequentCommits() {

    }

    /**
     * Prefer Connect instead of Consumer, when target is external storage
     */
    public void checkSinkConnect() {

    }

    /**
     * Close Consumer so that Group Coordinator knows that it is going down
     */
    public void checkShutdown() {

    }

    /**
     * Post processing should be faster than fetching data
     */
    public void checkFreqPoll() {

    }

    /**
     * max.parallelism = num.partitions
     */
    public void checkParallism() {

    }

    /**
     * Set fetch.min.bytes to be >= 100MB
     */
    public void checkFetchMinBytes() {

    }

    /**
     * Set offsets.retention.minutes to twice the length of the longest shutdown time
     */
    public void checkOffsetRetentionMins() {

    }

    /**
     * Set offsets.topic.retention.minutes for a similar value
     */
    public void checkOffsetTopicRetentionMins() {

    }

    /**
     * Use hostname in the ClientId
     */
    public void checkClientId() {

    }

    /**
     * Read the data sooner
     */
    public void checkOldDataReads() {

    }

}
