/*
 * URL path fragments for the schema endpoints, kept as implicit public static constants.
 */
package com.quatalix.edp.schemareg.utils;

public interface Constants {
    String GET_ALL_SCHEMA = "/getAllSchema" ;
    String GET_LATEST = "/latest/" ;
    String CREATE_SCHEMA = "/create" ;
    String CONFIG_SCHEMA = "/config" ;
    String CHECK_COMPATIBILITY = "/compatibility" ;

}
