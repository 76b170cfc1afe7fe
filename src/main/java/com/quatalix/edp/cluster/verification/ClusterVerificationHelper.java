package com.quatalix.edp.cluster.verification;

import java.util.Properties;

/**
 * Topic set-up for the verification commands, with the admin client settings of their properties file.
 */
public class ClusterVerificationHelper {

	public static String createTopic(String topic, int partitions, int replication, Properties props) {
		return ClusterVerification.createTopic(topic, partitions, replication, props);
	}

	public static String deleteTopic(String topic, Properties props) {
		return ClusterVerification.deleteTopic(topic, props);
	}
}
