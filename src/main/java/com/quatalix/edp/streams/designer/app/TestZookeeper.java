package com.quatalix.edp.streams.designer.app;

import com.quatalix.edp.streams.designer.model.Cluster;
import com.quatalix.edp.streams.designer.model.Zookeeper;

import java.util.StringJoiner;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TestZookeeper {
	/** The digest passwords of the ZooKeeper accounts super and kafka. */
	@Value("${streams.designer.zookeeper.super-password}")
	private String superPassword;
	@Value("${streams.designer.zookeeper.kafka-password}")
	private String kafkaPassword;

	 /**
	  * Same protocol rule as in TestBroker.
	  */
	 public String getListener(Cluster cluster) {
		String protocol="PLAINTEXT";
		String sasl = cluster.getSasl();
		String listener="PLAINTEXT://:9092";
		if(!StringUtils.isBlank(cluster.getSslkey())) {
			protocol = "SSL";
		}
		if(sasl.equals("")) {
			listener=protocol;
		} else {
			listener="SASL_"+protocol;
		}
		return listener;
	 }
	 
	/**
	 * Fills the entity fields the generators and health checks read. Servers go into
	 * zookeeperServers in list order, ";"-separated, with quorum ports 2888 and 3888. For example,
	 * two hosts give zk1:2888:3888;zk2:2888:3888. The zookeeper list must be non-null.
	 */
	public void fillBasicProperties(Cluster cluster, Zookeeper zookeeper) {
		  
		zookeeper.setZookeeperTickTime(2000L);
		zookeeper.setZookeeperInitLimit(5L);
		zookeeper.setZookeeperSyncLimit(2L);
		zookeeper.setZookeeperDataDir("/app/data/var/lib/zookeeper");
		zookeeper.setZookeeperClientPort("2181");
		zookeeper.setZookeeperMaxClientCnxns("500");
	    StringJoiner servers = new StringJoiner(";");
	    for(Zookeeper zk:cluster.getZookeeper()) {
	    	servers.add(zk.getHost()+":2888:3888");
	    }
	    zookeeper.setZookeeperServers(servers.toString());
	}
	
	public String getSaslJaas(Cluster cluster) {
		return "Server {org.apache.zookeeper.server.auth.DigestLoginModule required user_super=\"" + superPassword + "\" user_kafka=\"" + kafkaPassword + "\";}";
	}
}
