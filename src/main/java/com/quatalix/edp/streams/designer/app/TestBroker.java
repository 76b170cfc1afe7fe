/*
 * Builds a Kafka broker's settings from a Cluster's choices, writing them into the Broker's
 * property map and, for some keys, into matching typed fields. fillBroker is the entry point: it
 * sets listeners and the ZooKeeper connect string, adds the metrics reporter only when the cluster
 * asks for it, then applies TLS and SASL settings. getListener turns the cluster's SSL key and
 * SASL mechanism into a security protocol name. That name is reused for the listeners, the
 * inter-broker protocol, the metrics reporter and the JAAS property key. The SSL and SASL
 * passwords come from Spring-injected configuration values shared by the JAAS strings and the TLS
 * settings.
 */
package com.quatalix.edp.streams.designer.app;

import com.quatalix.edp.streams.designer.model.Broker;
import com.quatalix.edp.streams.designer.model.Cluster;
import com.quatalix.edp.streams.designer.model.Zookeeper;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TestBroker {
	/** The passwords of the truststore, keystore and key at the paths fillTLSSecurity writes. */
	@Value("${streams.designer.ssl.truststore-password}")
	private String truststorePassword;
	@Value("${streams.designer.ssl.keystore-password}")
	private String keystorePassword;
	@Value("${streams.designer.ssl.key-password}")
	private String keyPassword;
	/** The SASL passwords of the admin account the brokers log in with and of the user alice. */
	@Value("${streams.designer.sasl.admin-password}")
	private String adminPassword;
	@Value("${streams.designer.sasl.alice-password}")
	private String alicePassword;

	 /**
	  * Returns only the protocol name, without host or port. A non-blank SSL key selects SSL, and
	  * a non-empty SASL mechanism adds the SASL_ prefix. For example, SSL key set with "PLAIN"
	  * gives SASL_SSL, and blank key with "" gives PLAINTEXT. getSasl() must be non-null, with ""
	  * meaning no SASL.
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
	
	public void fillBasicProperties(Cluster cluster, Broker broker) {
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
		broker.setProperty("listeners", listener+"://:9092");
		broker.setKafkaListeners(listener+"://:9092");
		fillZookeeper(cluster, broker);
	}
	
	/**
	 * Picks the JAAS login line by exact, case-sensitive match on PLAIN, SCRAM or GSSAPI and
	 * returns "" for any other mechanism. The PLAIN line embeds the admin and alice passwords from
	 * the injected fields.
	 */
	public String getSaslClient(Cluster cluster) {
		if(cluster.getSasl().equals("PLAIN")) {
			return "org.apache.kafka.common.security.plain.PlainLoginModule required username=\"admin\" password=\"" + adminPassword + "\" user_admin=\"" + adminPassword + "\" user_alice=\"" + alicePassword + "\";";
		} else if(cluster.getSasl().equals("SCRAM")) {
			return "org.apache.kafka.common.security.scram.ScramLoginModule required username=\"admin\" password=\"" + adminPassword + "\";";
		}else if(cluster.getSasl().equals("GSSAPI")) {
			return "com.sun.security.auth.module.Krb5LoginModule required useKeyTab=true storeKey=true useTicketCache=true keyTab=\"/tmp/kafka.keytab\" principal=\"kafka/kerberos.example.com@EXAMPLE.COM\";";
		}
		return "";
	}
	
	public String getSaslServer(Cluster cluster) {
		if(cluster.getSasl().equals("PLAIN")) {
			return "org.apache.kafka.common.security.plain.PlainLoginModule required username=\"admin\" password=\"" + adminPassword + "\" user_admin=\"" + adminPassword + "\" user_alice=\"" + alicePassword + "\";";
		} else if(cluster.getSasl().equals("SCRAM")) {
			return "org.apache.kafka.common.security.scram.ScramLoginModule required username=\"admin\" password=\"" + adminPassword + "\";";
		}else if(cluster.getSasl().equals("GSSAPI")) {
			return "com.sun.security.auth.module.Krb5LoginModule required useKeyTab=true storeKey=true useTicketCache=true keyTab=\"/tmp/kafka.keytab\" principal=\"kafka/kerberos.example.com@EXAMPLE.COM\";";
		}
		return "";
	}

	/**
	 * The reporter bootstraps against this broker's own host and port, so those must be set before
	 * this call. It uses the same protocol and client JAAS line as the broker itself.
	 */
	public void fillMetricsReporter(Cluster cluster, Broker broker) {
		     broker.setProperty("metric.reporters",  "io.confluent.metrics.reporter.ConfluentMetricsReporter");
		     broker.setProperty("confluent.metrics.reporter.bootstrap.servers", broker.getHost()+":"+broker.getPort());
		     broker.setProperty("confluent.support.metrics.enable", "true");
		     broker.setProperty("confluent.metrics.reporter.sasl.mechanism", cluster.getSasl());
		     broker.setProperty("confluent.metrics.reporter.security.protocol", getListener(cluster));
		     broker.setProperty("confluent.metrics.reporter.sasl.jaas.config", getSaslClient(cluster));
	}
	
	/**
	 * A null or empty list returns early and leaves zookeeper.connect unset. The first flag puts
	 * commas only between entries, so nodes zk1:2181 and zk2:2181 give "zk1:2181,zk2:2181".
	 */
	public void fillZookeeper(Cluster cluster, Broker broker) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		if(cluster.getZookeeper()==null || cluster.getZookeeper().size()==0) {
			return;
		} 
		for(Zookeeper zk:cluster.getZookeeper()) {
        	if(!first) {
        		sb.append(",");
        	} else {
        		first=false;
        	}
        	sb.append(zk.getHost()+":"+zk.getPort());
        }
		broker.setProperty("zookeeper.connect", sb.toString());
		broker.setKafkaZookeeperConnect(sb.toString());
	}
	
	public void fillSecurity(Cluster cluster, Broker broker) {
		if(cluster.getSslkey()!=null && false==cluster.getSslkey().equals("")) {
			fillTLSSecurity(cluster, broker);
		}
		
		// SASL keys are written only for a non-empty mechanism. For example, an SSL key with
		// "SCRAM" gives security.inter.broker.protocol SASL_SSL and the JAAS key
		// listener.name.sasl_ssl.scram.sasl.jaas.config.
		if(false==cluster.getSasl().equals("")) {
			broker.setProperty("super.users", "User:admin");
            broker.setProperty("sasl.enabled.mechanisms", cluster.getSasl());
            broker.setProperty("sasl.mechanism.inter.broker.protocol", cluster.getSasl());
            broker.setProperty("security.inter.broker.protocol", getListener(cluster));
            // This JAAS property is written under the listener name and mechanism
            // chosen for the cluster.
            broker.setProperty("listener.name." + getListener(cluster).toLowerCase(Locale.ROOT) + "." + cluster.getSasl().toLowerCase(Locale.ROOT) + ".sasl.jaas.config", getSaslServer(cluster));
			// Mirrors the mechanism and protocol into the broker's typed fields.
			broker.setKafkaSaslEnabledMechanisms(cluster.getSasl());
			broker.setKafkaSaslMechanismInterBrokerProtocol(cluster.getSasl());
			broker.setKafkaSecurityInterBrokerProtocol(getListener(cluster));
			
		}
	}
	
	/**
	 * Uses fixed store paths and the injected passwords; nothing is read from the cluster.
	 */
	public void fillTLSSecurity(Cluster cluster, Broker broker) {
		broker.setProperty("ssl.truststore.location",  "/var/ssl/private/kafka.server.truststore.jks");
        broker.setProperty("ssl.truststore.password", truststorePassword);
        broker.setProperty("ssl.keystore.location", "/var/ssl/private/kafka.server.keystore.jks");
        broker.setProperty("ssl.keystore.password", keystorePassword);
        broker.setProperty("ssl.key.password", keyPassword);
	}
	
	public void fillSASLPlain(Cluster cluster, Broker broker) {
	}
	
	/**
	 * Fixed to SCRAM-SHA-256 whatever the cluster holds.
	 */
	public void fillSASLScram(Cluster cluster, Broker broker) {
		broker.setProperty("sasl.enabled.mechanisms", "SCRAM-SHA-256");
        broker.setProperty("sasl.mechanism.inter.broker.protocol", "SCRAM-SHA-256");
	}
	
	public void fillSASLGssapi(Cluster cluster, Broker broker) {
		broker.setProperty("sasl.enabled.mechanisms", "GSSAPI");
        broker.setProperty("sasl.mechanism.inter.broker.protocol", "GSSAPI");
        broker.setProperty("sasl.kerberos.service.name", "kafka");
        broker.setProperty("sasl.jaas.config","com.sun.security.auth.module.Krb5LoginModule required useKeyTab=true storeKey=true useTicketCache=true keyTab=\"/tmp/kafka.keytab\" principal=\"kafka/kerberos.example.com@EXAMPLE.COM\";");
	}
	
	public void fillSASLOauth(Cluster cluster, Broker broker) {
	}
	
	public void fillSASLdap(Cluster cluster, Broker broker) {
		
	}
	
	/**
	 * Sets the same authorizer class in the property map and the typed field.
	 */
	public void fillAcls(Cluster cluster, Broker broker) {
	     broker.setProperty("authorizer.class.name", "kafka.security.auth.SimpleAclAuthorizer");
	     broker.setKafkaAuthorizerClassName("kafka.security.auth.SimpleAclAuthorizer");
	}
	
	public void fillMetadataAudit(Cluster cluster, Broker broker) {
	}
	
	
	/**
	 * Order matters only in that metrics reads the broker's host and port. fillZookeeper runs both
	 * inside fillBasicProperties and here, writing the same string twice.
	 */
	public void fillBroker(Cluster cluster, Broker broker) {
		
		fillBasicProperties(cluster, broker);
		
		if(cluster.isMetrics()) {
			fillMetricsReporter(cluster, broker);
		}
		
		fillZookeeper(cluster, broker);
		fillSecurity(cluster, broker);
	}

}
