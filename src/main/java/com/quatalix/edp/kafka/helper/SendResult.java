/*
 * Pushes results to messaging destinations through Spring's SimpMessagingTemplate, using static
 * methods so callers need no injected instance. The constructor stores the template in a static
 * field, so this bean must exist before any send.
 */
package com.quatalix.edp.kafka.helper;

import com.quatalix.edp.kafka.entity.ClusterStatus;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Component;

@Component
public class SendResult {
    @Autowired
    private static SimpMessagingTemplate broker;

    @Autowired
    public SendResult(final SimpMessagingTemplate broker) {
        this.broker = broker;
    }

    public static void sendReport(Object result) {
        broker.convertAndSend("/edp/query", result);
    }

    public static void sendMessage(String message) {
        broker.convertAndSend("/edp/receiver", message);
    }

    /**
     * Health-check outcomes go to their own destination, apart from reports and plain messages.
     */
    public static void sendTestResult(ClusterStatus result) {

        broker.convertAndSend("/edp/verify", result);
    }
}
