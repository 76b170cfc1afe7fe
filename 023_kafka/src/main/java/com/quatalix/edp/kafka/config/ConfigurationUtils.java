package com.quatalix.edp.kafka.config;

import com.quatalix.edp.kafka.entity.Cluster;

import java.io.IOException;
import java.util.Properties;

import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooKeeper;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ConfigurationUtils {

	private Properties prop;

	private static final String DEFAULTCP = "kafka-rest-consumergroup";

	public void init(Cluster cluster) {
		Config.setClusterUrl(cluster.getZookeeperHost());
		Config.setKsqlUrl(cluster.getKsqlUrls());
		Config.setJmxUrl(cluster.getJmxUrl());
		Config.setAlerUrl(cluster.getAlertUrl());
		Config.setBrokerUrl(cluster.getBootstrapServers());
		Config.setkConnectUrl(cluster.getConnectUrls());
		Config.setSchemaRegistryUrl(cluster.getSchemaRegistryUrls());

	}

	public ZooKeeper connection() throws IOException, KeeperException, InterruptedException {
		// create a zookeeper client
		ZooKeeper zk = new ZooKeeper(Config.clusterUrl, 20000, null);
		return zk;
	}

}
