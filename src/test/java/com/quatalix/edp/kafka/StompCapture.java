package com.quatalix.edp.kafka;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.simp.SimpMessageHeaderAccessor;
import org.springframework.messaging.support.AbstractSubscribableChannel;
import org.springframework.messaging.support.ChannelInterceptor;

/** Collects the payloads (as text) that the application pushes to one STOMP destination through the broker channel. */
public class StompCapture implements ChannelInterceptor, AutoCloseable {

	private final AbstractSubscribableChannel brokerChannel;
	private final String destination;
	private final List<String> payloads = new CopyOnWriteArrayList<>();

	public StompCapture(AbstractSubscribableChannel brokerChannel, String destination) {
		this.brokerChannel = brokerChannel;
		this.destination = destination;
		brokerChannel.addInterceptor(this);
	}

	@Override
	public Message<?> preSend(Message<?> message, MessageChannel channel) {
		if (destination.equals(SimpMessageHeaderAccessor.getDestination(message.getHeaders()))) {
			Object p = message.getPayload();
			payloads.add(p instanceof byte[] ? new String((byte[]) p) : String.valueOf(p));
		}
		return message;
	}

	public List<String> payloads() {
		return payloads;
	}

	@Override
	public void close() {
		brokerChannel.removeInterceptor(this);
	}
}
