package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Developing Producers & Consumers.
 * <p>
 * Topic - KAFKA-SQL.
 */
public class CheckKsql {

    /**
     * Use stateful Storage to Enable performance improvement.
     */
    public void checkStateful() {

    }

    /**
     * Use Standby hot replicas for High Availability
     */
    public void checkHotStandby() {

    }

    /**
     * All errors should be Handled properly
     */
    public void checkErrors() {

    }

}
