/*
 * Outcome flags for ResponseWrapper; ZkController only sets SUCCESS and FAIL.
 */
package com.quatalix.edp.zookeeper.utils;

public enum ResponseStatus {
	SUCCESS,
	FAIL,
	EXCEPTION
}
