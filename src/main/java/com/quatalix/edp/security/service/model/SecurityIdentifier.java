package com.quatalix.edp.security.service.model;

/**
 * 
 * Identifer interface as one kind of defined metadata
 * All metadata is relative to policy
 */
public interface SecurityIdentifier {
}
