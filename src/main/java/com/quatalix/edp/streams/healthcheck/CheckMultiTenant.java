package com.quatalix.edp.streams.healthcheck;

/**
 * Primary Category - Operations.
 * <p>
 * Topic - Multi-Tenancy.
 */
public class CheckMultiTenant {

    /**
     * Enough Requests from a single Tenants can throttle performance of
     * Whole Cluster
     */
    public void checkDedicatedCluster() {

    }

    /**
     * Enough Request from Single Tenants can throttle performance of Whole Cluster so,
     * Implement Quota Controls All Clients
     */
    public void checkQuotaControl() {

    }

    /**
     * Use ACL's to Prevent Cross Tenants issues
     * Best Practices are Prefix Based ACL's over Literal.
     */
    public void checkAcls() {

    }

    /**
     * Default Socket Tunings are High, So carefully monitor Socket exhaustion and
     * determine whether their own Socket Tunings are appropriate
     */
    public void checkSocketTuning() {

    }
}
