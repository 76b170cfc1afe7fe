package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - High Availability.
 * <p>
 * Topic - Operations.
 */
public class CheckOperations {

    /**
     * Plan Vmware to ensure the failure of an entire ESXi host does not cause
     * Downtime
     */
    public void checkFailureHandling() {

    }

}
