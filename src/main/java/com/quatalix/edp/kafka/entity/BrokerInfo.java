package com.quatalix.edp.kafka.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/**
 * A broker of the cluster as registered in ZooKeeper under /brokers/ids/N (filled by Gson from that JSON).
 */
@Entity
@Getter
@Setter
public class BrokerInfo {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private long id;
	private int brokerId;
	private String rack;
	private String host;
	private int port;
	private int jmx_port;
	private int version;
	private String timestamp;
	@Transient
	private String[] endpoints;
}
