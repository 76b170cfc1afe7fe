package com.quatalix.edp.kafka.rest.mon.entity;


import lombok.Getter;
import lombok.Setter;

/**
 * A Schema Registry URL of the monitor's config file, with its basic-auth user.
 */
@Getter
@Setter
public class SchemaRegistryUrl {

	private String url;
	private String username;
	private String password;
}
