package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - High Availability.
 * <p>
 * Topic - Business Objectives.
 */
public class CheckBusinessObjectives {

    /**
     * Evaluate impact on customer, if any of the errors or emphemeral clusters.
     */
    public void checkCustomer() {

    }
}
