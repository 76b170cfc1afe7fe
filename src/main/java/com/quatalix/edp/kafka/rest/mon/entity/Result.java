package com.quatalix.edp.kafka.rest.mon.entity;

import java.util.List;
import lombok.Getter;
import lombok.Setter;

/**
 * The outcome of probing one Connect connector, Schema Registry or KSQL server.
 */
@Getter
@Setter
public class Result {

	private String url;
	private String name;
	private String componentName;
	private List<ConnectoreTask> task;
	private String errorMessage;
	private String statusCode;
}
