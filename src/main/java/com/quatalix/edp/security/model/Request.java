package com.quatalix.edp.security.model;

/**
 * Generic request
 */
public interface Request {
}
