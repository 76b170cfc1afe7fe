/*
 * Publishes an uploaded document's GUID to the Kafka topic named by app.document.upload.topic,
 * sending it as the record value with no key. The constructor rejects a null topic or template, so
 * misconfiguration fails when the bean is created. KafkaTemplate.send is asynchronous and its
 * returned future is not awaited, so send failures do not reach the caller.
 */
package com.quatalix.edp.api.csr.service.impl;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;

@Service
public class CsrDocumentProducer {

	private static final Logger log = LoggerFactory.getLogger(CsrDocumentProducer.class);

	private final String topic;

	private final KafkaTemplate<String, String> kafkaTemplate;

	public CsrDocumentProducer(@Value("${app.document.upload.topic}") String topic,
							   @Autowired KafkaTemplate<String, String> kafkaTemplate) {
		super();
		this.topic = Objects.requireNonNull(topic);
		this.kafkaTemplate = Objects.requireNonNull(kafkaTemplate);
	}

	public void postUploadedDocumentEvent(String documentGuid) {
		log.info("Posting uploaded documentType event with identifier {} ...", documentGuid);
		kafkaTemplate.send(topic, documentGuid);
	}

}
