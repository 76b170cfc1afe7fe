package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Operations.
 * <p>
 * Topic - Environments.
 */
public class CheckEnvironments {

    /**
     * A mirrored setup is preferred so that Stage and Production can have similar performance
     * issues due to Resources Utilization.
     */
    public void checkStage() {

    }

    /**
     * Perform tests in Stage Before introducing Changes to Production
     */
    public void checkStageTests() {

    }

}
