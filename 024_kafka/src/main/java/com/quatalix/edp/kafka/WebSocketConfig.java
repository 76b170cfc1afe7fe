/*
 * Configures Spring's STOMP-over-WebSocket messaging. A simple in-memory broker serves
 * destinations under /edp, and four handshake endpoints are registered, each accepting any origin.
 */
package com.quatalix.edp.kafka;

import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.web.socket.config.annotation.AbstractWebSocketMessageBrokerConfigurer;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;

/**
 * The Class WebSocketConfig.
 */
@Configuration
@EnableWebSocketMessageBroker
public class WebSocketConfig extends AbstractWebSocketMessageBrokerConfigurer {

	/* (non-Javadoc)
	 * @see org.springframework.web.socket.config.annotation.AbstractWebSocketMessageBrokerConfigurer#configureMessageBroker(org.springframework.messaging.simp.config.MessageBrokerRegistry)
	 */
	@Override
	public void configureMessageBroker(MessageBrokerRegistry config) {
		// Subscriptions and broadcasts under /edp are handled by the built-in simple broker, with
		// no external broker relay.
		config.enableSimpleBroker("/edp");
		// Client SEND frames to /app/... go to @MessageMapping methods with the prefix stripped,
		// so /app/x maps to x.
		config.setApplicationDestinationPrefixes("/app");
	}

	/* (non-Javadoc)
	 * @see org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer#registerStompEndpoints(org.springframework.web.socket.config.annotation.StompEndpointRegistry)
	 */
	@Override
	public void registerStompEndpoints(StompEndpointRegistry registry) {
		// Clients open their WebSocket handshake at one of these paths; the "*" origin lets pages
		// from any host connect.
		registry.addEndpoint("/query").setAllowedOrigins("*");
		registry.addEndpoint("/receiver").setAllowedOrigins("*");
		registry.addEndpoint("/report").setAllowedOrigins("*");
		registry.addEndpoint("/verify").setAllowedOrigins("*");
	}

}
