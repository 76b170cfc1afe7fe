package com.quatalix.edp.kafka.rest.mon.entity;


import lombok.Getter;
import lombok.Setter;

/**
 * One task of a connector's status (id, state, worker_id, trace).
 */
@Getter
@Setter
public class ConnectoreTask {

	private int id;
	private String state;
	private String worker_id;
	private String trace;
}
