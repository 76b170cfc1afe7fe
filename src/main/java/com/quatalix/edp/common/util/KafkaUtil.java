package com.quatalix.edp.common.util;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;

/**
 * Reads topic names and messages of a Kafka cluster.
 */
public class KafkaUtil {

	/** How many polls in a row may return nothing before reading stops. */
	private static final int MAX_EMPTY_POLLS = 3;
	private static final Duration POLL_TIMEOUT = Duration.ofSeconds(1);
	private static final Duration LIST_TIMEOUT = Duration.ofSeconds(30);

	/**
	 * The topics of the cluster, sorted, as the brokers report them.
	 *
	 * @param brokers the brokers (host:port,...)
	 * @param zookeepers the cluster's ZooKeeper, not needed: the brokers answer
	 * @param clientId the client id the request is made with
	 * @param soTimeout socket timeout of the old consumer API; the client manages its own
	 * @param bufferSize receive buffer of the old consumer API; the client manages its own
	 */
	public List<String> getTopicList(String brokers, String zookeepers, String clientId, int soTimeout,
			int bufferSize) {
		Properties props = new Properties();
		props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, brokers);
		props.put(ConsumerConfig.CLIENT_ID_CONFIG, clientId);
		try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props, new StringDeserializer(),
				new StringDeserializer())) {
			List<String> topics = new ArrayList<>(consumer.listTopics(LIST_TIMEOUT).keySet());
			Collections.sort(topics);
			return topics;
		}
	}

	/**
	 * Up to max rows from the start of the topic: each message that retrieveData accepts, turned
	 * into a row by it. The group's offsets are not committed, so every call reads from the start.
	 */
	public List<String[]> getRecords(String brokers, String zookeepers, String topic, String group, int max,
			KafkaRetrieveData retrieveData) {
		Properties props = new Properties();
		props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, brokers);
		props.put(ConsumerConfig.GROUP_ID_CONFIG, group);
		props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
		props.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, "false");
		props.put(ConsumerConfig.MAX_POLL_RECORDS_CONFIG, String.valueOf(Math.max(1, max)));
		List<String[]> records = new ArrayList<>();
		try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props, new StringDeserializer(),
				new StringDeserializer())) {
			consumer.subscribe(Collections.singletonList(topic));
			int emptyPolls = 0;
			while (records.size() < max && emptyPolls < MAX_EMPTY_POLLS) {
				ConsumerRecords<String, String> polled = consumer.poll(POLL_TIMEOUT);
				if (polled.isEmpty()) {
					emptyPolls++;
					continue;
				}
				emptyPolls = 0;
				for (ConsumerRecord<String, String> record : polled) {
					String message = record.value();
					if (message != null && retrieveData.canBeProcessed(message)) {
						records.add(retrieveData.execute(message));
						if (records.size() >= max) {
							break;
						}
					}
				}
			}
		}
		return records;
	}
}
