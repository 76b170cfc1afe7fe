package com.quatalix.edp.kafka.rest.mon.entity;


import lombok.Getter;
import lombok.Setter;

/**
 * A KSQL server URL of the monitor's config file.
 */
@Getter
@Setter
public class KsqlUrl {

	private String url;
	private String username;
	private String password;
}
