package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Operations.
 * <p>
 * Topic - Multi-Data Center.
 */
public class CheckMultiDataCenter {

    /**
     * Design Should support Independence of Multi DataCenters for ACL Management, DR, testing and
     * Various Stages of Software Release
     * Design should be Tightly Coupled Between DataCenters
     */
    public void checkDesign() {

    }

    /**
     * Consider Disaster recovery and fault tolerance requirements
     */
    public void checkDR() {

    }

    /**
     * Replicator Tuning is not needed if we use same network
     */
    public void checkReplicatorTuning() {

    }

    /**
     * Secondary Schema Registry should be in different DC
     */
    public void checkSchemaRegistry() {

    }

    /**
     * Stretch cluster should be RTT < 20
     */
    public void checkStretchCluster() {

    }

    /**
     * Stretch Two Zones should not be The Defaults
     */
    public void checkStretchTwoZones() {

    }

    /**
     * Bi-Directional replication does Not provides Protection against
     * Uncommited Data in case of Failure
     */
    public void checkBiDirectionalReplication() {

    }
}
