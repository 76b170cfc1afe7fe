/*
 * Sets up STOMP messaging over WebSocket. A simple in-memory broker delivers to destinations under
 * /edp. Messages sent to destinations starting with /app are routed to @MessageMapping methods,
 * such as the /receiver handler. Clients may open the handshake at /query, /receiver or /report
 * from any origin.
 */
package com.quatalix.edp.kafka.sasl;

import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.web.socket.config.annotation.AbstractWebSocketMessageBrokerConfigurer;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;

@Configuration
@EnableWebSocketMessageBroker
public class WebSocketConfig extends AbstractWebSocketMessageBrokerConfigurer {

  @Override
  public void configureMessageBroker(MessageBrokerRegistry config) {
    config.enableSimpleBroker("/edp");
    config.setApplicationDestinationPrefixes("/app");
  }

  @Override
  public void registerStompEndpoints(StompEndpointRegistry registry) {
    registry.addEndpoint("/query").setAllowedOrigins("*");
    registry.addEndpoint("/receiver").setAllowedOrigins("*");
    registry.addEndpoint("/report").setAllowedOrigins("*");

  }

}
