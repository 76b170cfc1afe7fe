package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Performance.
 * <p>
 * Topic - Performance.
 */
public class CheckPerf {

    /**
     * Use Latest Software Release.
     */
    public void checkPerf() {

    }

    /**
     * Carefully modify your Kafka Configurations
     */
    public void checkConfTweeks() {

    }

}
