/*
 * Path fragments the controller uses for both its routes and remote URLs.
 */
package com.quatalix.edp.kconnect.utils;

public interface Constants {

	String CONNECTOR_API = "/connector/";
	String GET_ALL_CONNECTORS = "/connectors";

}
