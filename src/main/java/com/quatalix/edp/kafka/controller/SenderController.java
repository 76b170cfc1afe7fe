/*
 * Exposes a PUT endpoint that publishes one string message to a topic, with both taken from the
 * URL path. It sends through the shared String KafkaTemplate and reports the outcome in a
 * ResponseWrapper.
 */
package com.quatalix.edp.kafka.controller;

import com.quatalix.edp.kafka.config.KafkaConfigurationUtils;
import com.quatalix.edp.kafka.utils.ResponseStatus;
import com.quatalix.edp.kafka.utils.ResponseWrapper;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(("/sender"))
@RestController
public class SenderController {
	
	@Autowired 
	private  KafkaConfigurationUtils configurationUtils;
	
	@ApiOperation(value = "send producer message")
	@RequestMapping(value = "/{topic}/{message}", method = RequestMethod.PUT)
	public ResponseEntity<ResponseWrapper<Object>> updateActions(@PathVariable("topic") String topic,@PathVariable("message") String message) {
		
		// The template is cached per Config.brokerUrl, so changing that address yields a different
		// template.
		KafkaTemplate<String, String> kafkaTemplate = configurationUtils.kafkaTemplate();
		ResponseWrapper<Object> responseStatus = new ResponseWrapper<>();
		try {
			// get() blocks until the send completes, so a broker or serialization failure surfaces
			// here as an exception instead of being lost.
			kafkaTemplate.send(topic,message).get();
		} catch (Exception e) {
			responseStatus.setStatus(ResponseStatus.FAIL);
			responseStatus.setMessage(e.getMessage() + ".");
		}
		// The HTTP status is always 200; a failure shows only in the wrapper, and success leaves
		// the wrapper untouched.
		return ResponseEntity.ok(responseStatus);
	}

}
