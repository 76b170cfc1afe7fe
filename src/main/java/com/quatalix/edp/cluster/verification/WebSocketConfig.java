/*
 * Configures Spring's STOMP-over-WebSocket messaging: an in-memory broker serves destinations
 * under "/edp", messages sent to "/app" destinations go to application handlers, and four
 * handshake endpoints are registered.
 */
package com.quatalix.edp.cluster.verification;

import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.web.socket.config.annotation.AbstractWebSocketMessageBrokerConfigurer;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;

/**
 * WebSocketConfig class to provide STOMP endpoints for websocket
 */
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
		// Each endpoint accepts a handshake from any origin.
		registry.addEndpoint("/query").setAllowedOrigins("*");
		registry.addEndpoint("/receiver").setAllowedOrigins("*");
		registry.addEndpoint("/report").setAllowedOrigins("*");
		registry.addEndpoint("/verify").setAllowedOrigins("*");
	}

}
