/*
 * Declares the two AgentProxyMode constants, CONTROL and SNIFF, in that ordinal order.
 */
package com.quatalix.edp.db.sercurity.model;

public enum AgentProxyMode {
	
	CONTROL,

	SNIFF
	
}
