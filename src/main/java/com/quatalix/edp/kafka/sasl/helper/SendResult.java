/*
 * Sends objects to the /edp/query destination and strings to /edp/receiver through one messaging
 * template kept in a static field, so callers use the static methods without a bean reference.
 */
package com.quatalix.edp.kafka.sasl.helper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Component;

@Component
public class SendResult {
  @Autowired private static SimpMessagingTemplate broker;
  @Autowired
  public SendResult(final SimpMessagingTemplate broker) {
    // The static methods throw NullPointerException until Spring has created this bean and run
    // this constructor.
    SendResult.broker = broker;
  }
  public static void sendReport(Object result) {
     broker.convertAndSend("/edp/query", result);
  }

  public static void sendMessage(String message) {
    broker.convertAndSend("/edp/receiver", message);
  }
}
