/*
 * Shared URL path fragments. GET_LATEST ends in a slash so a name can be appended directly.
 */
package com.quatalix.edp.kafka.utils;

public interface Constants {
  String GET_ALL_BROKERS ="/getAllBrokers";
  String GET_ALL_TOPIC = "/topics";
  String GET_LATEST="/latest/";
  String CREATE_SCHEMA="/create";
  String CONFIG_SCHEMA="/config";
  String CHECK_COMPATIBILITY="/compatibility";
}
