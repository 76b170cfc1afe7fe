package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Operations.
 * <p>
 * Topic - Rest Proxy/Connect Workers.
 */
public class CheckRestProxy {

    /**
     * If Needed Deploy Rest Proxy/Connect Workers in Secure Network Environments
     */
    public void checkNeed() {

    }

    /**
     * Use CPU as hardware for Rest Proxy/Connect Workers
     */
    public void checkHardware() {

    }

    /**
     * Have more than one Instances of Rest Proxy for HA
     */
    public void checkNumInstances() {

    }

    /**
     * Post Payload size should be < 10MB
     */
    public void checkConfiguration() {

    }

    /**
     * Monitoring Metrics are needed in order to allow for autoscaling
     */
    public void checkMonitoring() {

    }

    /**
     * Setting an upper limit on the size of message that can be produced by the REST proxy, helps to avoid
     * instability for both the REST proxy cluster and the Kafka brokers
     */
    public void checkReqPayload() {

    }

    /**
     * Tune MaxConnection and MaxConnectionPerRoute Depend on Rest Proxy requests and Response send to its clients
     */
    public void checkHttpCnnections() {

    }

}
