/*
 * Builds a plain-text message and hands it to JavaMail, which connects to the configured SMTP
 * server without authentication and sends it in one call.
 */
package com.quatalix.edp.workflow.runner.service;

import com.quatalix.edp.workflow.runner.util.Settings;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends the EMAIL task's mail through the SMTP server of spring.mail.host/spring.mail.port, from
 * runner.mail.from.
 */
public class EmailService {

	/**
	 * Read once per instance through Settings: system property first, then application.properties,
	 * then the default shown.
	 */
	private final String host = Settings.get("spring.mail.host", "localhost");
	private final String port = Settings.get("spring.mail.port", "25");
	private final String from = Settings.get("runner.mail.from", "edp-runner@localhost");

	/**
	 * @param to comma-separated addresses
	 */
	public void sendEmail(String to, String subject, String body) throws MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", port);
		Session session = Session.getInstance(props);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(from));
		// InternetAddress.parse splits the comma list and throws AddressException, a
		// MessagingException, on a malformed address.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(subject);
		message.setText(body);
		Transport.send(message);
	}
}
