/*
 * Holds the endpoint addresses and login fields of the managed cluster as process-wide static
 * fields. Other classes read them directly: brokerUrl for producers and consumers, ksqlUrl for
 * KSQL requests and kConnectUrl for connector requests. Assigning any of them therefore redirects
 * every later call in the application.
 */
package com.quatalix.edp.kafka.config;

public class Config {
	
	/**
	 * These fields are public, static and unsynchronized, so the last assignment from any thread
	 * wins. A field that is never set stays null, and string concatenation turns it into the text
	 * "null" inside built URLs.
	 */
	public static String clusterUrl;
	public static String jmxUrl;
	public static String ksqlUrl;
	public static String alerUrl;
	public static String brokerUrl;
	public static String kConnectUrl;
	public static String schemaRegistryUrl;
	public static String username;
	public static String password;

	public static String getClusterUrl() {
		return clusterUrl;
	}

	public static void setClusterUrl(String clusterUrl) {
		Config.clusterUrl = clusterUrl;
	}

	public static String getJmxUrl() {
		return jmxUrl;
	}

	public static void setJmxUrl(String jmxUrl) {
		Config.jmxUrl = jmxUrl;
	}

	public static String getKsqlUrl() {
		return ksqlUrl;
	}

	public static void setKsqlUrl(String ksqlUrl) {
		Config.ksqlUrl = ksqlUrl;
	}

	public static String getAlerUrl() {
		return alerUrl;
	}

	public static void setAlerUrl(String alerUrl) {
		Config.alerUrl = alerUrl;
	}

	public static String getBrokerUrl() {
		return brokerUrl;
	}

	public static void setBrokerUrl(String brokerUrl) {
		Config.brokerUrl = brokerUrl;
	}

	public static String getkConnectUrl() {
		return kConnectUrl;
	}

	public static void setkConnectUrl(String kConnectUrl) {
		Config.kConnectUrl = kConnectUrl;
	}

	public static String getSchemaRegistryUrl() {
		return schemaRegistryUrl;
	}

	public static void setSchemaRegistryUrl(String schemaRegistryUrl) {
		Config.schemaRegistryUrl = schemaRegistryUrl;
	}

}
