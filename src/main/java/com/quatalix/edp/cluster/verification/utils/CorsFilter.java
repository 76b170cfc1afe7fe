package com.quatalix.edp.cluster.verification.utils;

/**
 * This start's CORS filter: the platform's one (com.quatalix.edp.api.user.security.CorsFilter).
 */
public class CorsFilter extends com.quatalix.edp.api.user.security.CorsFilter {
}
