package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Developing Producers & Consumers.
 * <p>
 * Topic - Producer.
 */
public class CheckProducers {

    /**
     * For Reliability use Acks=-1
     * For High Throughput Or Low Latency use Acks = 0 or 1
     */
    public void checkAcks() {

    }

    /**
     * Use Batching
     */
    public void checkBatching() {

    }

    /**
     * Use Async Call instead of sync
     */
    public void checkAsyncProducer() {

    }

    /**
     * Use default value of max.in.flight.requests.per.connection for better Perf
     */
    public void checkMaxInFlightReqPerConn() {

    }

    /**
     * Use Hostname in the Client
     */
    public void checkClientId() {

    }

    /**
     * Use Snappy Compression
     */
    public void checkCompression() {

    }

    /**
     * Close the producer so that it knows in advance that no further records will be produced
     */
    public void checkShutdown() {

    }

    /**
     * Do not Modify the default numbers of retries, instead use the default Kafka API
     */
    public void checkRetries() {

    }

    /**
     * Use callback
     */
    public void checkCallback() {

    }

    /**
     * Write callback logic task done within a time limit
     */
    public void checkCallbackGreedy() {

    }

}
