package com.quatalix.edp.kafka;

import com.quatalix.edp.kafka.entity.TopicConfig;

import java.util.HashMap;
import java.util.Map;

import kafka.admin.AdminUtils;
import kafka.admin.RackAwareMode;
import kafka.utils.ZKStringSerializer;
import kafka.utils.ZkUtils;

import org.I0Itec.zkclient.ZkClient;
import org.I0Itec.zkclient.ZkConnection;
import org.I0Itec.zkclient.exception.ZkMarshallingError;
import org.I0Itec.zkclient.serialize.ZkSerializer;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.ProducerFactory;

/**
 * The Class ClusterVerificationHelper.
 */
public class ClusterVerificationHelper {
	
	/** The zk utils. */
	private static ZkUtils zkUtils;

	/**
	 * Creates the topic.
	 *
	 * @param topicConfig the topic config
	 * @param zookeeperUrl the zookeeper url
	 * @return the string
	 */
	public static String createTopic(TopicConfig topicConfig, String zookeeperUrl) {
		// Callers match the result by substring: "topic created sucessfully", "topic already
		// exists", or the exception message, which may be null.
		String responseMessage = "";
		topicConfig.getConfigs().toString();
		// Replaces the static zkUtils on every call, as delteTopic does.
		if (zkUtils != null) {
			zkUtils.close();
		}
		zkUtils = createZkUtils(zookeeperUrl);
		try {
			if (!AdminUtils.topicExists(zkUtils, topicConfig.getName())) {
				// Enforced rack-aware mode fails if only some brokers declare a rack.
				AdminUtils.createTopic(zkUtils, topicConfig.getName(), topicConfig.getNumPartitions(),
						topicConfig.getReplicationFactor(), topicConfig.getConfigs(), RackAwareMode.Enforced$.MODULE$);
				zkUtils.zkConnection().getServers();
				topicConfig.setClusterUrl(zkUtils.zkConnection().getServers());
				responseMessage = "topic created sucessfully";
			} else {
				responseMessage = "topic already exists";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			responseMessage = ex.getMessage();
		}
		return responseMessage;
	}

	/**
	 * Creates the zk utils.
	 *
	 * @param zkHosts the zk hosts
	 * @return the zk utils
	 */
	public static ZkUtils createZkUtils(String zkHosts) {
		// Default values
		ZkClient zkClient = null;
		ZkUtils zkUtils = null;
		// Session and connection timeouts: 15 000 ms and 10 000 ms.
		int sessionTimeOutInMs = 15 * 1000; // 15 secs
		int connectionTimeOutInMs = 10 * 1000; // 10 secs
		zkClient = new ZkClient(zkHosts, sessionTimeOutInMs, connectionTimeOutInMs);
		// ZKStringSerializer stores znode data as the UTF-8 strings Kafka's admin tools read and
		// write, rather than ZkClient's default Java serialization.
		zkClient.setZkSerializer(new ZkSerializer() {
			@Override
			public byte[] serialize(Object o) throws ZkMarshallingError {
				return ZKStringSerializer.serialize(o);
			}

			@Override
			public Object deserialize(byte[] bytes) throws ZkMarshallingError {
				return ZKStringSerializer.deserialize(bytes);
			}
		});
		// false means znodes are created without ZooKeeper ACLs.
		zkUtils = new ZkUtils(zkClient, new ZkConnection(zkHosts), false);
		return zkUtils;
	}

	/**
	 * Delte topic.
	 *
	 * @param topicName the topic name
	 * @param zookeeperUrl the zookeeper url
	 * @return the string
	 */
	public static String delteTopic(String topicName, String zookeeperUrl) {
		// deleteTopic only marks the topic for deletion, and the brokers complete it.
		String responseMessage = "";
		if (zkUtils != null) {
			zkUtils.close();
		}
		zkUtils = createZkUtils(zookeeperUrl);
		try {
			if (AdminUtils.topicExists(zkUtils, topicName)) {
				AdminUtils.deleteTopic(zkUtils, topicName);
				responseMessage = "topic deleted sucessfully";
			} else {
				responseMessage = "topic not found";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			responseMessage = ex.getMessage();
		}
		return responseMessage;
	}

	/**
	 * Kafka template.
	 *
	 * @param brokerUrl the broker url
	 * @return the kafka template
	 */
	public static KafkaTemplate<String, String> kafkaTemplate(String brokerUrl) {
		return new KafkaTemplate<>(producerFactory(brokerUrl));
	}

	/**
	 * Producer factory.
	 *
	 * @param brokerUrl the broker url
	 * @return the producer factory
	 */
	public static ProducerFactory<String, String> producerFactory(String brokerUrl) {
		return new DefaultKafkaProducerFactory<>(producerConfigs(brokerUrl));
	}
	
	
	/**
	 * Producer configs.
	 *
	 * @param brokerUrl the broker url
	 * @return the map
	 */
	public static Map<String, Object> producerConfigs(String brokerUrl) {
		Map<String, Object> props = new HashMap<String, Object>();
		// list of host:port pairs used for establishing the initial connections
		// to the Kafka cluster
		props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, brokerUrl);
		props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
		// value.serializer
		props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
		return props;
	}

	/**
	 * Fixed group "foo" with earliest reset, so a group with no committed offset reads records
	 * sent before it subscribed.
	 */
	public static Map<String, Object> consumerConfigs(String brokerUrl) {
		Map<String, Object> props = new HashMap<String, Object>();
		props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, brokerUrl);
		props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
		props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
		props.put(ConsumerConfig.GROUP_ID_CONFIG, "foo");
		props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
		return props;
	}
}
