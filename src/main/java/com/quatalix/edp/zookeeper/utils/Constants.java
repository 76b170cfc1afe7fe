/*
 * Endpoint path strings; the first two match ZkController's mappings under /api.
 */
package com.quatalix.edp.zookeeper.utils;

public interface Constants {
	
	public static final String GET_ALL_ZKNODES = "/getAllZkNodes";
	
	public static final String GET_CHILD_DETAIL = "/getChildDetail";
	
	public static final String GET_ALL_BROKERS = "/getAllBrokers";
	
}
