package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Operations.
 * <p>
 * Topic - Hardware.
 */
public class CheckHardware {

    /**
     * Have a pristine Hardware for a single Node in a Cluster
     */
    public void checkHardware() {

    }

    /**
     * Enough memory capacity
     */
    public void checkMemory() {

    }

    /**
     * Enough Cpu Cores Resources are Needed
     */
    public void checkCpu() {

    }

    /**
     * Have a separate and non-fault tolerant disk for Logs.
     */
    public void checkLogs() {

    }

    /**
     * Comply with the recommended requirements for SAN volumes
     */
    public void checkStorage() {

    }

    /**
     * Stay away from SAN
     */
    public void checkSan() {

    }

    /**
     * RHEL scheduler mode is set appropriately
     * RHEL Transparent Page Size is Disabled
     */
    public void checkDisk() {

    }

    /**
     * Avoid Cross data center topologies when possible
     */
    public void checkCrossDataCenter() {

    }

    /**
     * Ensure power save mode is disabled
     */
    public void checkPowerSaveMode() {

    }

}
