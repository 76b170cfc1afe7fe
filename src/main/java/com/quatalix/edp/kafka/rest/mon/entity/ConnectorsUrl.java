package com.quatalix.edp.kafka.rest.mon.entity;


import lombok.Getter;
import lombok.Setter;

/**
 * A Kafka Connect REST URL of the monitor's config file, with its basic-auth user.
 */
@Getter
@Setter
public class ConnectorsUrl {

	private String url;
	private String username;
	private String password;
}
