package com.quatalix.edp.kafka.sasl.helper;

import lombok.Getter;
import lombok.Setter;

/**
 * The STOMP /app/receiver request: the topic to follow and the SASL credentials to read it with.
 */
@Getter
@Setter
public class UserEntity {

	private String topic;
	private String username;
	private String password;
}
