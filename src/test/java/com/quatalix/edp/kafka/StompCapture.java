package com.quatalix.edp.kafka;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.simp.SimpMessageHeaderAccessor;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.messaging.support.AbstractSubscribableChannel;
import org.springframework.messaging.support.ChannelInterceptor;

/**
 * Collects the payloads (as text) that the application pushes to one STOMP destination through the broker channel.
 * The parts push through static SendResult senders, which the last Spring context built in the JVM points at its own
 * broker; the capture points them back at the broker of the test's context.
 */
public class StompCapture implements ChannelInterceptor, AutoCloseable {

	private final AbstractSubscribableChannel brokerChannel;
	private final String destination;
	private final List<String> payloads = new CopyOnWriteArrayList<>();

	public StompCapture(SimpMessagingTemplate broker, String destination) {
		new com.quatalix.edp.cluster.verification.utils.SendResult(broker);
		new com.quatalix.edp.kafka.helper.SendResult(broker);
		new com.quatalix.edp.kafka.sasl.helper.SendResult(broker);
		this.brokerChannel = (AbstractSubscribableChannel) broker.getMessageChannel();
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
