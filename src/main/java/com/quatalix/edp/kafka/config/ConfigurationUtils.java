/*
 * Keeps the active cluster's connection settings in the static fields of Config and opens
 * ZooKeeper clients from them. At startup, initDefaults fills Config from edp.kafka.* properties.
 * init later overwrites the same values from a stored Cluster. connection reads Config.clusterUrl
 * at call time, so it targets whichever cluster was set last.
 */
package com.quatalix.edp.kafka.config;

import com.quatalix.edp.kafka.entity.Cluster;

import java.io.IOException;
import java.util.Properties;

import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooKeeper;
import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class ConfigurationUtils {

	private Properties prop;

	private static final String DEFAULTCP = "kafka-rest-consumergroup";

	/**
	 * Hands nine connection values of the cluster to Config, nulls included. Username and password
	 * are assigned directly, so they are always replaced. A null cluster throws at the first
	 * getter, before Config changes.
	 */
	public void init(Cluster cluster) {
		Config.setClusterUrl(cluster.getZookeeperHost());
		Config.setKsqlUrl(cluster.getKsqlUrls());
		Config.setJmxUrl(cluster.getJmxUrl());
		Config.setAlerUrl(cluster.getAlertUrl());
		Config.setBrokerUrl(cluster.getBootstrapServers());
		Config.setkConnectUrl(cluster.getConnectUrls());
		Config.setSchemaRegistryUrl(cluster.getSchemaRegistryUrls());
		Config.username = cluster.getUsername();
		Config.password = cluster.getPassword();

	}

	@Autowired
	private Environment env;

	/** Until a cluster is connected through /cluster/{id}, Config points at the cluster the settings name. */
	@PostConstruct
	public void initDefaults() {
		// Only the ZooKeeper URL is tested: if it is already set, nothing is read from the
		// environment. Missing properties come back as null.
		if (Config.clusterUrl == null) {
			Config.setClusterUrl(env.getProperty("edp.kafka.zookeeper"));
			Config.setBrokerUrl(env.getProperty("edp.kafka.bootstrap-servers"));
			Config.setSchemaRegistryUrl(env.getProperty("edp.kafka.schema-registry-url"));
			Config.setkConnectUrl(env.getProperty("edp.kafka.connect-url"));
			Config.setKsqlUrl(env.getProperty("edp.kafka.ksql-url"));
			Config.setJmxUrl(env.getProperty("edp.kafka.jmx-url"));
			Config.setAlerUrl(env.getProperty("edp.kafka.alert-url"));
			Config.username = env.getProperty("edp.kafka.username");
			Config.password = env.getProperty("edp.kafka.password");
		}
	}

	/**
	 * 20000 is the session timeout in milliseconds, and no default watcher is passed.
	 */
	public ZooKeeper connection() throws IOException, KeeperException, InterruptedException {
		// create a zookeeper client
		return new ZooKeeper(Config.clusterUrl, 20000, null);
	}

}
