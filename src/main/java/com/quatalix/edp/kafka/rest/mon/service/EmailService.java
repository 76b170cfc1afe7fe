/*
 * Builds a plain-text mail from a recipient, a subject and a body, sets the configured sender
 * address, and passes it to Spring's JavaMailSender to send.
 */
package com.quatalix.edp.kafka.rest.mon.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Service;

/**
 * Sends the monitor's reports as plain-text mail through the SMTP server of the spring.mail settings.
 */
@Service
public class EmailService {

	@Autowired
	private JavaMailSender mailSender;

	/**
	 * The sender comes from mail.from; when that property is missing, a localhost default is used.
	 */
	@Value("${mail.from:edp-monitor@localhost}")
	private String from;

	public void sendEmail(String to, String subject, String body) {
		SimpleMailMessage message = new SimpleMailMessage();
		message.setFrom(from);
		message.setTo(to);
		message.setSubject(subject);
		message.setText(body);
		// Spring's send throws an unchecked MailException on failure, and nothing here catches it,
		// so the caller sees the error.
		mailSender.send(message);
	}
}
