package com.quatalix.edp.security.model;

/**
 * Generic response
 */
public interface Response {
}
