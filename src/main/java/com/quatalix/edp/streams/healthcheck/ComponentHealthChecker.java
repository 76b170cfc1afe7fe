package com.quatalix.edp.streams.healthcheck;

/**
 * Health check contract for a streams component.
 */
public interface ComponentHealthChecker {
    /**
     * performs the health check of the component.
     */
    public void checkHealth();

}
