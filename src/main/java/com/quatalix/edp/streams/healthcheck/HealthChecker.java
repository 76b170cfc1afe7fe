package com.quatalix.edp.streams.healthcheck;

import com.quatalix.edp.streams.designer.model.Solution;

public class HealthChecker {


    /**
     * This is the main entry point for performing health check of a streams solution
     * @param stream
     */
    public void performHealthCheck(Solution stream) {

    }
}
