package com.quatalix.edp.notify;

import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Component;

/**
 * Sends plain text mails through the platform's mail sender (spring.mail.* settings). The bean
 * registers itself as the instance that getInstance() hands to callers outside Spring.
 */
@Component
public class EmailService {

	private static EmailService instance;

	private final JavaMailSender mailSender;

	public EmailService(JavaMailSender mailSender) {
		this.mailSender = mailSender;
		instance = this;
	}

	public static EmailService getInstance() {
		if (instance == null) {
			throw new IllegalStateException("EmailService is not started: no mail sender is configured");
		}
		return instance;
	}

	public void send(String to, String from, String subject, String body) {
		SimpleMailMessage message = new SimpleMailMessage();
		message.setTo(to);
		message.setFrom(from);
		message.setSubject(subject);
		message.setText(body);
		mailSender.send(message);
	}
}
