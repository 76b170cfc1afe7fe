/*
 * Pushes results and messages to STOMP destinations under /edp through Spring's messaging
 * template; the static senders work only after Spring has built this component and its constructor
 * has stored the template.
 */
package com.quatalix.edp.cluster.verification.utils;

import com.quatalix.edp.cluster.verification.entity.ClusterStatus;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Component;

@Component
public class SendResult {

    // Filled through the constructor so the static senders can reach the broker
    @Autowired
    private static SimpMessagingTemplate broker;

    @Autowired
    public SendResult(SimpMessagingTemplate broker) {
        this.broker = broker;
    }

    /**
     * Any object goes to /edp/query, and the template's converter turns it into the message
     * payload.
     */
    public static void sendReport(Object result) {
        broker.convertAndSend("/edp/query", result);
    }
    public static void sendMessage(String message) {
        broker.convertAndSend("/edp/receiver", message);
    }
    public static void sendTestResult(ClusterStatus result){
        broker.convertAndSend("/edp/verify", result);
    }
}
