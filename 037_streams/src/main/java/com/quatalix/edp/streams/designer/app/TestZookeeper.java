package com.quatalix.edp.streams.designer.app;

import com.quatalix.edp.streams.designer.model.Cluster;
import com.quatalix.edp.streams.designer.model.Zookeeper;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class TestZookeeper {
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
	 * Servers are numbered from 1 in list order with quorum ports 2888 and 3888. For example, two
	 * hosts give server.1=zk1:2888:3888 and server.2=zk2:2888:3888. The zookeeper list must be
	 * non-null.
	 */
	public void fillBasicProperties(Cluster cluster, Zookeeper zookeeper) {
		  
		zookeeper.setProperty("tickTime", "2000");
		zookeeper.setProperty("initLimit", "5");
		zookeeper.setProperty("syncLimit", "2");
		zookeeper.setProperty("dataDir", "/app/data/var/lib/zookeeper");
		zookeeper.setProperty("clientPort","2181");
		zookeeper.setProperty("maxClientCnxns","500");
	    int i=1;
	    for(Zookeeper zk:cluster.getZookeeper()) {
	    	zookeeper.setProperty("server."+i++, zk.getHost()+":2888:3888");
	    }
	}
	
	public String getSaslJaas(Cluster cluster) {
		return "Server {org.apache.zookeeper.server.auth.DigestLoginModule required user_super=\"adminsecret\" user_kafka=\"confluent\";}";
	}
}
