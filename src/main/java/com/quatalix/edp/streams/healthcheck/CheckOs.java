package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Developing Producers & Consumers.
 * <p>
 * Topic - OS.
 */
public class CheckOs {

    /**
     * configure max 100000/128000 open file descriptor.
     */
    public void checkFileDesc() {

    }

    /**
     * File Systems options on RHEL
     */
    public void checkFileSystem() {

    }

    /**
     * Checks or OS Configurations
     * RHEL Only Supported
     */
    public void checkOsType() {

    }

    /**
     * Use military version of java.
     */
    public void checkJava() {

    }

    /**
     * Use recent version of 64bit JVM.
     */
    public void checkJvm() {

    }

    /**
     * Takes no input and returns no report, like the other checks in this class.
     */
    public void checkCpVersion() {

    }

    /**
     * Set swappiness to 1 to reduce swapping on Linux
     */
    public void checkSwappiness() {

    }

    /**
     * Ensure monitoring tools are deployed or even fancy
     * benchmarking tools are available on the RHEL system whenever required
     */
    public void checkRhelTph() {

    }

    /**
     * RHEL System has the standard TCP/IP settings recommended by Pivotal
     */
    public void checkRhelNetCore() {

    }

    /**
     * For each of the applications running different iptable settings for server host machine
     */
    public void checkHostMachine() {

    }


}
